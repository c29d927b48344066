// 手写的 ViewBinding（与生成的绑定类相同的形式），对应 res/layout/fragment_setting.xml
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
 * Binds fragment_setting, which exposes no child views; the binding only wraps the FrameLayout
 * root.
 */
public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentSettingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, which the caller must add to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only in the step below, and only when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // With no child lookups, there is no missing-view NullPointerException. The only check is the
    // cast, which requires a FrameLayout root.
    return new FragmentSettingBinding((FrameLayout) rootView);
  }
}
