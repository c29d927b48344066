// 手写的 ViewBinding（与生成的绑定类相同的形式），对应 res/layout/activity_detail_video.xml
package com.bratenor.news.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.bratenor.news.core.R;
import com.bratenor.news.core.ui.view.title.TitleBar;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Gives typed access to the views of activity_detail_video: the GSY player, the title bar, a
 * toolbar view, a RecyclerView and the layout_banner_container FrameLayout. All five are required.
 */
public final class ActivityDetailVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout layoutBannerContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Typed only as View, so callers that need methods of a more specific type must cast it
   * themselves.
   */
  @NonNull
  public final View toolbar;

  /**
   * The player is found by ID like any other view; bind does no player setup, so all player
   * configuration is left to the caller.
   */
  @NonNull
  public final StandardGSYVideoPlayer videoPlayer;

  private ActivityDetailVideoBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout layoutBannerContainer, @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar, @NonNull View toolbar, @NonNull StandardGSYVideoPlayer videoPlayer) {
    this.rootView = rootView;
    this.layoutBannerContainer = layoutBannerContainer;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.toolbar = toolbar;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, leaving the caller to add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build LayoutParams for the root. Attachment is
    // done by hand below, and attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_detail_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailVideoBinding bind(@NonNull View rootView) {
    // The IDs here use snake_case resource names such as layout_banner_container and video_player,
    // while the fields are camelCase. Renaming an ID in the XML requires editing the matching
    // lookup.
    FrameLayout layoutBannerContainer = rootView.findViewById(R.id.layout_banner_container);
    if (layoutBannerContainer == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.layout_banner_container));
    }
    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recycler_view));
    }
    TitleBar titleBar = rootView.findViewById(R.id.title_bar);
    if (titleBar == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.title_bar));
    }
    View toolbar = rootView.findViewById(R.id.toolbar);
    if (toolbar == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar));
    }
    StandardGSYVideoPlayer videoPlayer = rootView.findViewById(R.id.video_player);
    if (videoPlayer == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.video_player));
    }
    // Reached only when all five views exist. The root must also be a LinearLayout, or this cast
    // fails.
    return new ActivityDetailVideoBinding((LinearLayout) rootView, layoutBannerContainer, recyclerView, titleBar, toolbar, videoPlayer);
  }
}
