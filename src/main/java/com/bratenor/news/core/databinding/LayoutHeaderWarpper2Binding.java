// 手写的 ViewBinding（与生成的绑定类相同的形式），对应 res/layout/layout_header_warpper2.xml
package com.bratenor.news.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bratenor.news.core.R;

/**
 * Binds layout_header_warpper2, a FrameLayout root with a hint_view FrameLayout and a hint_text
 * TextView.
 */
public final class LayoutHeaderWarpper2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final FrameLayout hintView;

  private LayoutHeaderWarpper2Binding(@NonNull FrameLayout rootView, @NonNull TextView hintText,
      @NonNull FrameLayout hintView) {
    this.rootView = rootView;
    this.hintText = hintText;
    this.hintView = hintView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHeaderWarpper2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller adds getRoot() where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeaderWarpper2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for LayoutParams. Attaching happens in the explicit step
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_header_warpper2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeaderWarpper2Binding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so the single throw at the end reports the ID that
    // failed. If hint_text exists but hint_view does not, id is R.id.hint_view at the throw.
    int id = R.id.hint_text;
    TextView hintText = rootView.findViewById(id);
    if (hintText != null) {
      id = R.id.hint_view;
      FrameLayout hintView = rootView.findViewById(id);
      if (hintView != null) {
        // Both views were found, but the root must still be a FrameLayout for this cast.
        return new LayoutHeaderWarpper2Binding((FrameLayout) rootView, hintText, hintView);
      }
    }
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
