// 手写的 ViewBinding（与生成的绑定类相同的形式），对应 res/layout/layout_view_news_group.xml
package com.bratenor.news.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.bratenor.news.core.R;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * Binds layout_view_news_group: a settings ImageView, a SlidingTabLayout and a ViewPager under a
 * LinearLayout root.
 */
public final class LayoutViewNewsGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView settings;

  /**
   * bind does not connect the tab layout to viewPager or set an adapter; the caller must do both.
   */
  @NonNull
  public final SlidingTabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private LayoutViewNewsGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView settings,
      @NonNull SlidingTabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.settings = settings;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutViewNewsGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutViewNewsGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, using parent only for LayoutParams. The root is added by hand when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_view_news_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutViewNewsGroupBinding bind(@NonNull View rootView) {
    // Lookups nest in the order settings, tab_layout, view_pager, and id always holds the one
    // being tried. The throw therefore names the first missing view, for example view_pager when
    // the first two exist.
    int id = R.id.settings;
    ImageView settings = rootView.findViewById(id);
    if (settings != null) {
      id = R.id.tab_layout;
      SlidingTabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout != null) {
        id = R.id.view_pager;
        ViewPager viewPager = rootView.findViewById(id);
        if (viewPager != null) {
          // Reached only when all three lookups succeed; the root must be a LinearLayout for the
          // cast.
          return new LayoutViewNewsGroupBinding((LinearLayout) rootView, settings, tabLayout, viewPager);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
