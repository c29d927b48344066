/*
 * Draws a spinner of 12 spokes whose brightest spoke steps around the circle. A repeating
 * one-second linear animator produces the step values, each update redraws, and start() and stop()
 * run or cancel it.
 */
package drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * 旋转的菊花：12 根辐条依次变淡，start() 后转动
 */
public class ProgressDrawable extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Counts 0 to 12 once per second; the final 12 folds to 0 through the modulo, so the bright
     * spoke moves about every 83 ms.
     */
    private final ValueAnimator mAnimator = ValueAnimator.ofInt(0, 12);
    private int mStep = 0;

    public ProgressDrawable() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xffaaaaaa);
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(this);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        mStep = (int) animation.getAnimatedValue() % 12;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height());
        if (size <= 0) return;
        float cx = b.exactCenterX(), cy = b.exactCenterY();
        // Spokes run from 25% to 45% of the smaller side above the center, with a stroke of a
        // twelfth of it, so a 48 px box gives 4 px strokes.
        mPaint.setStrokeWidth(size / 12f);
        int color = mPaint.getColor();
        canvas.save();
        for (int i = 0; i < 12; i++) {
            // Spoke i sits i times 30 degrees clockwise from the top; the spoke at mStep gets 255,
            // the next one clockwise 233, and so on down to 21 for the spoke just counterclockwise
            // of mStep.
            mPaint.setAlpha(255 * (12 - (i + 12 - mStep) % 12) / 12);
            canvas.drawLine(cx, cy - size * 0.25f, cx, cy - size * 0.45f, mPaint);
            canvas.rotate(30, cx, cy);
        }
        canvas.restore();
        // setAlpha in the loop overwrote the color's alpha, so the saved color is restored for the
        // next draw.
        mPaint.setColor(color);
    }

    @Override
    public void start() {
        // A running animation is not restarted.
        if (!mAnimator.isRunning()) mAnimator.start();
    }

    @Override
    public void stop() {
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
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
