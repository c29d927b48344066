// 手写的 ViewBinding（与生成的绑定类相同的形式），对应 res/layout/cpu_list.xml（<merge> 布局）
package com.bratenor.news.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.bratenor.news.core.R;
import com.bratenor.news.core.ui.v2.view.LoadingFlashView;
import com.bratenor.news.core.ui.view.RefreshAndLoadMoreView;

/**
 * Binds cpu_list, a merge layout. Its views land directly inside the caller's parent, and the
 * binding's root is that parent.
 */
public final class CpuListBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class, because it is whatever parent was passed to inflate
   * or bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView btnTopRefresh;

  @NonNull
  public final LoadingFlashView loadingFlashView;

  @NonNull
  public final RefreshAndLoadMoreView refreshView;

  private CpuListBinding(@NonNull View rootView, @NonNull TextView btnTopRefresh,
      @NonNull LoadingFlashView loadingFlashView, @NonNull RefreshAndLoadMoreView refreshView) {
    this.rootView = rootView;
    this.btnTopRefresh = btnTopRefresh;
    this.loadingFlashView = loadingFlashView;
    this.refreshView = refreshView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A merge layout has no root of its own, so there is no detached overload and no attach flag.
   * parent is required and always receives the children.
   */
  @NonNull
  public static CpuListBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, which a merge layout requires. bind then runs
    // on parent, where the merged children now live.
    inflater.inflate(R.layout.cpu_list, parent);
    return bind(parent);
  }

  @NonNull
  public static CpuListBinding bind(@NonNull View rootView) {
    // id tracks the ID being looked up, so when a lookup fails the shared throw below names that
    // ID. For example, a missing loading_flash_view leaves id at R.id.loading_flash_view.
    int id = R.id.btn_top_refresh;
    TextView btnTopRefresh = rootView.findViewById(id);
    if (btnTopRefresh != null) {
      id = R.id.loading_flash_view;
      LoadingFlashView loadingFlashView = rootView.findViewById(id);
      if (loadingFlashView != null) {
        id = R.id.refresh_view;
        RefreshAndLoadMoreView refreshView = rootView.findViewById(id);
        if (refreshView != null) {
          return new CpuListBinding(rootView, btnTopRefresh, loadingFlashView, refreshView);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
