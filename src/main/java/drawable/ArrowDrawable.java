/*
 * Draws a downward arrow as one stroked path scaled to its bounds, in a settable color that starts
 * as light gray.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 向下的箭头（竖线加折线箭头），颜色可设
 */
public class ArrowDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public ArrowDrawable() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xffaaaaaa);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width(), h = b.height();
        // Empty bounds draw nothing.
        if (w <= 0 || h <= 0) return;
        // The stroke is a tenth of the width but at least 1 px, so a 24 px box uses 2.4 px.
        mPaint.setStrokeWidth(Math.max(1f, w / 10f));
        float cx = b.left + w / 2f;
        mPath.reset();
        // The shaft runs down the center from 10% to 90% of the height; moveTo then starts a
        // separate stroke for the head, which goes from 20% across and 60% down to the tip and
        // back up to 80% across.
        mPath.moveTo(cx, b.top + h * 0.1f);
        mPath.lineTo(cx, b.top + h * 0.9f);
        mPath.moveTo(b.left + w * 0.2f, b.top + h * 0.6f);
        mPath.lineTo(cx, b.top + h * 0.9f);
        mPath.lineTo(b.left + w * 0.8f, b.top + h * 0.6f);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
