// 手写的 ViewBinding（与生成的绑定类相同的形式），对应 res/layout/activity_main.xml
package com.bratenor.news.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bratenor.news.core.R;

/**
 * Binds activity_main, whose FrameLayout root holds a single fragment_container FrameLayout.
 * getRoot returns the root, not the container.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here. When attachToParent is true the root is added by
    // hand, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // If fragment_container is absent, the NullPointerException carries getResourceName of the ID,
    // so the failure shows which view is missing.
    FrameLayout fragmentContainer = rootView.findViewById(R.id.fragment_container);
    if (fragmentContainer == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fragment_container));
    }
    // The root element itself must be a FrameLayout, or this cast throws.
    return new ActivityMainBinding((FrameLayout) rootView, fragmentContainer);
  }
}
