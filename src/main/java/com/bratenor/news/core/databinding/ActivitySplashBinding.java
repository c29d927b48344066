// 手写的 ViewBinding（与生成的绑定类相同的形式），对应 res/layout/activity_splash.xml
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
 * Binds activity_splash, a FrameLayout root with one splashContainer FrameLayout inside it.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound as a plain FrameLayout, so any content placed in it at runtime is added by the caller
   * through this field.
   */
  @NonNull
  public final FrameLayout splashContainer;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout splashContainer) {
    this.rootView = rootView;
    this.splashContainer = splashContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from its XML until the caller adds it
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The explicit addView below does the
    // attaching, so bind receives the root and not parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // A missing splashContainer throws a NullPointerException naming the ID; a root that is not a
    // FrameLayout throws at the cast.
    FrameLayout splashContainer = rootView.findViewById(R.id.splashContainer);
    if (splashContainer == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.splashContainer));
    }
    return new ActivitySplashBinding((FrameLayout) rootView, splashContainer);
  }
}
