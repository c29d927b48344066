// 手写的 ViewBinding（与生成的绑定类相同的形式），对应 res/layout/activity_simple_mode.xml
package com.bratenor.news.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.bratenor.news.core.R;

/**
 * Binds activity_simple_mode, where a LinearLayout root contains one RecyclerView, simpleList.
 */
public final class ActivitySimpleModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the view is bound. No adapter or layout manager is set here, and the list shows no items
   * until the caller attaches both.
   */
  @NonNull
  public final RecyclerView simpleList;

  private ActivitySimpleModeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView simpleList) {
    this.rootView = rootView;
    this.simpleList = simpleList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimpleModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by an explicit addView keeps the binding rooted at the layout's
    // own root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_simple_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleModeBinding bind(@NonNull View rootView) {
    // A missing simpleList throws a NullPointerException with the ID's resource name. A root that
    // is not a LinearLayout fails the cast below.
    RecyclerView simpleList = rootView.findViewById(R.id.simpleList);
    if (simpleList == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.simpleList));
    }
    return new ActivitySimpleModeBinding((LinearLayout) rootView, simpleList);
  }
}
