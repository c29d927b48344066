// 手写的 ViewBinding（与生成的绑定类相同的形式），对应 res/layout/activity_child_mode_detail.xml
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
import com.bratenor.news.core.ui.view.title.TitleBar;

/**
 * Caches the title bar, title, author and content views of activity_child_mode_detail; callers get
 * instances only through inflate or bind.
 */
public final class ActivityChildModeDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private ActivityChildModeDetailBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView tvAuthor, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tvAuthor = tvAuthor;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChildModeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes from the XML are not turned into
    // LayoutParams, so the container it is later added to must supply its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChildModeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so bind always receives the inflated root rather than
    // the parent that an attaching inflate call would return; attaching is done in the next step
    // instead.
    View root = inflater.inflate(R.layout.activity_child_mode_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChildModeDetailBinding bind(@NonNull View rootView) {
    // Lookups run in the order titleBar, tvAuthor, tvContent, tvTitle. The first one findViewById
    // cannot find aborts with a NullPointerException naming that ID, and later ones are not
    // checked.
    TitleBar titleBar = rootView.findViewById(R.id.titleBar);
    if (titleBar == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.titleBar));
    }
    TextView tvAuthor = rootView.findViewById(R.id.tvAuthor);
    if (tvAuthor == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvAuthor));
    }
    TextView tvContent = rootView.findViewById(R.id.tvContent);
    if (tvContent == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvContent));
    }
    TextView tvTitle = rootView.findViewById(R.id.tvTitle);
    if (tvTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvTitle));
    }
    // The cast requires the layout's root element to be a LinearLayout; any other root type makes
    // this throw ClassCastException.
    return new ActivityChildModeDetailBinding((LinearLayout) rootView, titleBar, tvAuthor, tvContent, tvTitle);
  }
}
