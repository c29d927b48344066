// 手写的 ViewBinding（与生成的绑定类相同的形式），对应 res/layout/activity_child_mode.xml
package com.bratenor.news.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bratenor.news.core.R;

/**
 * Holds direct references to the views of activity_child_mode, so callers reach them without their
 * own findViewById calls. The constructor is private, so instances come only from bind.
 */
public final class ActivityChildModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final LinearLayout contentContainer;

  private ActivityChildModeBinding(@NonNull LinearLayout rootView, @NonNull TextView closeButton, @NonNull LinearLayout contentContainer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentContainer = contentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChildModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChildModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attachToParent as false, so parent only supplies LayoutParams for
    // the root. The root is then added explicitly, which requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_child_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChildModeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn, and the first one absent throws a
    // NullPointerException naming its resource entry. A layout edit that drops or renames an ID
    // therefore fails here, at binding time.
    TextView closeButton = rootView.findViewById(R.id.closeButton);
    if (closeButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.closeButton));
    }
    LinearLayout contentContainer = rootView.findViewById(R.id.contentContainer);
    if (contentContainer == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.contentContainer));
    }
    return new ActivityChildModeBinding((LinearLayout) rootView, closeButton, contentContainer);
  }
}
