// 手写的 ViewBinding（与生成的绑定类相同的形式），对应 res/layout/fragment_detail.xml
package com.bratenor.news.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.bratenor.news.core.R;

/**
 * Binds fragment_detail, a NestedScrollView root that wraps one web_container FrameLayout.
 */
public final class FragmentDetailBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final FrameLayout webContainer;

  private FragmentDetailBinding(@NonNull NestedScrollView rootView, @NonNull FrameLayout webContainer) {
    this.rootView = rootView;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // getRoot is typed NestedScrollView, so callers can use its scroll API without casting.
    return rootView;
  }

  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no LayoutParams from its XML attributes until it is added
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the explicit addView below instead of by the inflater, which keeps
    // bind's argument equal to the inflated root. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailBinding bind(@NonNull View rootView) {
    FrameLayout webContainer = rootView.findViewById(R.id.web_container);
    if (webContainer == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.web_container));
    }
    // The root must be a NestedScrollView for this cast to succeed.
    return new FragmentDetailBinding((NestedScrollView) rootView, webContainer);
  }
}
