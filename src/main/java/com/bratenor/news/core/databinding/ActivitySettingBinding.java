// 手写的 ViewBinding（与生成的绑定类相同的形式），对应 res/layout/activity_setting.xml
package com.bratenor.news.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import com.bratenor.news.core.R;

/**
 * Collects all eleven views of activity_setting in one object: the row layouts, the font size and
 * version text views, the recommendation switch and the status bar view.
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Rows are held as plain LinearLayouts. Nothing in this class sets listeners on them, so click
   * handling is left to the caller.
   */
  @NonNull
  public final LinearLayout childModeRow;

  @NonNull
  public final LinearLayout favoriteRow;

  @NonNull
  public final LinearLayout feedbackRow;

  @NonNull
  public final LinearLayout fontSizeRow;

  /**
   * This is a separate view from fontSizeRow, so callers update the shown value through this field
   * rather than through the row.
   */
  @NonNull
  public final TextView fontSizeValue;

  @NonNull
  public final LinearLayout privacyRow;

  /**
   * Typed as the AppCompat SwitchCompat rather than the framework Switch, so callers get its API
   * directly.
   */
  @NonNull
  public final SwitchCompat recommendSwitch;

  /**
   * Looked up by the snake_case ID status_bar_view, while the other IDs in this class are
   * camelCase; both styles must match the XML exactly.
   */
  @NonNull
  public final View statusBarView;

  @NonNull
  public final LinearLayout switchRow;

  @NonNull
  public final LinearLayout userAgreementRow;

  @NonNull
  public final TextView versionView;

  /**
   * Parameters follow the alphabetical order of the fields, and bind must pass them in the same
   * order. Several share the LinearLayout type, so swapping two would still compile but bind the
   * wrong rows.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout childModeRow, @NonNull LinearLayout favoriteRow, @NonNull LinearLayout feedbackRow, @NonNull LinearLayout fontSizeRow, @NonNull TextView fontSizeValue, @NonNull LinearLayout privacyRow, @NonNull SwitchCompat recommendSwitch, @NonNull View statusBarView, @NonNull LinearLayout switchRow, @NonNull LinearLayout userAgreementRow, @NonNull TextView versionView) {
    this.rootView = rootView;
    this.childModeRow = childModeRow;
    this.favoriteRow = favoriteRow;
    this.feedbackRow = feedbackRow;
    this.fontSizeRow = fontSizeRow;
    this.fontSizeValue = fontSizeValue;
    this.privacyRow = privacyRow;
    this.recommendSwitch = recommendSwitch;
    this.statusBarView = statusBarView;
    this.switchRow = switchRow;
    this.userAgreementRow = userAgreementRow;
    this.versionView = versionView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added to parent only on request, so bind always gets the
    // layout root. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Eleven lookups run in field order, each with its own null check. The first missing ID
    // throws, and the remaining views are never looked up.
    LinearLayout childModeRow = rootView.findViewById(R.id.childModeRow);
    if (childModeRow == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.childModeRow));
    }
    LinearLayout favoriteRow = rootView.findViewById(R.id.favoriteRow);
    if (favoriteRow == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.favoriteRow));
    }
    LinearLayout feedbackRow = rootView.findViewById(R.id.feedbackRow);
    if (feedbackRow == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.feedbackRow));
    }
    LinearLayout fontSizeRow = rootView.findViewById(R.id.fontSizeRow);
    if (fontSizeRow == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fontSizeRow));
    }
    TextView fontSizeValue = rootView.findViewById(R.id.fontSizeValue);
    if (fontSizeValue == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fontSizeValue));
    }
    LinearLayout privacyRow = rootView.findViewById(R.id.privacyRow);
    if (privacyRow == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.privacyRow));
    }
    // findViewById's generic return is cast to SwitchCompat here. A view of another type at this
    // ID would throw ClassCastException rather than the NullPointerException used for a missing
    // view.
    SwitchCompat recommendSwitch = rootView.findViewById(R.id.recommendSwitch);
    if (recommendSwitch == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recommendSwitch));
    }
    View statusBarView = rootView.findViewById(R.id.status_bar_view);
    if (statusBarView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.status_bar_view));
    }
    LinearLayout switchRow = rootView.findViewById(R.id.switchRow);
    if (switchRow == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.switchRow));
    }
    LinearLayout userAgreementRow = rootView.findViewById(R.id.userAgreementRow);
    if (userAgreementRow == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.userAgreementRow));
    }
    TextView versionView = rootView.findViewById(R.id.versionView);
    if (versionView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.versionView));
    }
    // The argument order must mirror the constructor's, and the root cast requires the layout's
    // top element to be a LinearLayout.
    return new ActivitySettingBinding((LinearLayout) rootView, childModeRow, favoriteRow, feedbackRow, fontSizeRow, fontSizeValue, privacyRow, recommendSwitch, statusBarView, switchRow, userAgreementRow, versionView);
  }
}
