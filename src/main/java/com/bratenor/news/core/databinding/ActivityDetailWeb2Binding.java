// 手写的 ViewBinding（与生成的绑定类相同的形式），对应 res/layout/activity_detail_web2.xml
package com.bratenor.news.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bratenor.news.core.R;
import com.bratenor.news.core.ui.view.title.TitleBar;

/**
 * Binds activity_detail_web2: a status_bar_view, a title bar and a web_container FrameLayout. bind
 * is the only way to get an instance.
 */
public final class ActivityDetailWeb2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Only the container itself is bound; any views placed inside it at runtime are not tracked by
   * this binding.
   */
  @NonNull
  public final FrameLayout webContainer;

  private ActivityDetailWeb2Binding(@NonNull LinearLayout rootView, @NonNull View statusBarView, @NonNull TitleBar titleBar, @NonNull FrameLayout webContainer) {
    this.rootView = rootView;
    this.statusBarView = statusBarView;
    this.titleBar = titleBar;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailWeb2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailWeb2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflation, so the returned view is the layout root. When
    // attachToParent is true the root is then added to parent, which must not be null in that
    // case.
    View root = inflater.inflate(R.layout.activity_detail_web2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailWeb2Binding bind(@NonNull View rootView) {
    // Each lookup is checked right away. A missing status_bar_view, title_bar or web_container
    // throws a NullPointerException built from getResourceName, so the message shows the full
    // resource name of that ID.
    View statusBarView = rootView.findViewById(R.id.status_bar_view);
    if (statusBarView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.status_bar_view));
    }
    TitleBar titleBar = rootView.findViewById(R.id.title_bar);
    if (titleBar == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.title_bar));
    }
    FrameLayout webContainer = rootView.findViewById(R.id.web_container);
    if (webContainer == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.web_container));
    }
    // The root is cast to LinearLayout, so the layout's top element must stay a LinearLayout.
    return new ActivityDetailWeb2Binding((LinearLayout) rootView, statusBarView, titleBar, webContainer);
  }
}
