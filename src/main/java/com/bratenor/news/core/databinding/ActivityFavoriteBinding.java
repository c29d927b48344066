// 手写的 ViewBinding（与生成的绑定类相同的形式），对应 res/layout/activity_favorite.xml
package com.bratenor.news.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bratenor.news.core.R;
import com.bratenor.news.core.ui.view.title.TitleBar;

/**
 * Exposes the container FrameLayout, the iv_empty image and the title bar of activity_favorite.
 * They are found once in bind and then held in final fields.
 */
public final class ActivityFavoriteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * bind checks only that this view exists, not its visibility.
   */
  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final TitleBar titleBar;

  private ActivityFavoriteBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container, @NonNull ImageView ivEmpty, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.container = container;
    this.ivEmpty = ivEmpty;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is detached and no LayoutParams come from the
    // root's XML until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards keeps the new root as bind's argument in both
    // branches. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavoriteBinding bind(@NonNull View rootView) {
    // Lookups go container, iv_empty, title_bar; the first missing one throws with its resource
    // name and stops the rest.
    FrameLayout container = rootView.findViewById(R.id.container);
    if (container == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.container));
    }
    ImageView ivEmpty = rootView.findViewById(R.id.iv_empty);
    if (ivEmpty == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_empty));
    }
    TitleBar titleBar = rootView.findViewById(R.id.title_bar);
    if (titleBar == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.title_bar));
    }
    // Requires a LinearLayout root; any other root type fails this cast.
    return new ActivityFavoriteBinding((LinearLayout) rootView, container, ivEmpty, titleBar);
  }
}
