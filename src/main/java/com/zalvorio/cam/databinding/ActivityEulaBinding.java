/*
 * Binds the EULA layout, whose root must be a LinearLayout, to typed fields for its two panels,
 * three buttons, checkbox and two text views. The inflate overloads funnel into bind, which looks
 * up all eight ids in a fixed order. It constructs the binding only if every id is found, and the
 * first missing id aborts with a NullPointerException that names it. Nothing here sets text,
 * visibility or listeners.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalvorio.cam.R;

public final class ActivityEulaBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LinearLayout eulaAcceptPanel;

  public final Button eulaAgreeBtn;

  public final TextView eulaBody;

  public final CheckBox eulaCheckbox;

  public final Button eulaCloseBtn;

  public final Button eulaDisagreeBtn;

  public final LinearLayout eulaReadOnlyPanel;

  public final TextView eulaTitle;

  public static ActivityEulaBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityEulaBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root even though attachToRoot is false; attaching
    // is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_eula, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityEulaBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name
    int id;
    missingId: {
      id = R.id.eulaAcceptPanel;
      // Each lookup result is cast straight to the expected widget type, so a view with the right
      // id but a different class raises ClassCastException here instead of the missing-view error.
      LinearLayout eulaAcceptPanel = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (eulaAcceptPanel == null) {
        break missingId;
      }

      id = R.id.eulaAgreeBtn;
      Button eulaAgreeBtn = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (eulaAgreeBtn == null) {
        break missingId;
      }

      id = R.id.eulaBody;
      TextView eulaBody = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (eulaBody == null) {
        break missingId;
      }

      id = R.id.eulaCheckbox;
      CheckBox eulaCheckbox = (CheckBox) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (eulaCheckbox == null) {
        break missingId;
      }

      id = R.id.eulaCloseBtn;
      Button eulaCloseBtn = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (eulaCloseBtn == null) {
        break missingId;
      }

      id = R.id.eulaDisagreeBtn;
      Button eulaDisagreeBtn = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (eulaDisagreeBtn == null) {
        break missingId;
      }

      id = R.id.eulaReadOnlyPanel;
      LinearLayout eulaReadOnlyPanel = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (eulaReadOnlyPanel == null) {
        break missingId;
      }

      // The root is cast between the panel and title lookups. If the root is not a LinearLayout,
      // ClassCastException is thrown here before eulaTitle is checked, so a missing title is not
      // reported in that case.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.eulaTitle;
      TextView eulaTitle = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (eulaTitle == null) {
        break missingId;
      }

      return new ActivityEulaBinding(rootLayout, eulaAcceptPanel, eulaAgreeBtn, eulaBody,
          eulaCheckbox, eulaCloseBtn, eulaDisagreeBtn, eulaReadOnlyPanel, eulaTitle);
    }
    // Example: if eulaBody is absent, id was last set to R.id.eulaBody, so the message ends with
    // that view's full resource name, and the panels and button found before it are dropped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Stores the references as given and checks none for null, so a direct caller can build an
   * instance holding nulls; bind only calls it after every lookup succeeded.
   */
  public ActivityEulaBinding(LinearLayout rootView, LinearLayout eulaAcceptPanel,
      Button eulaAgreeBtn, TextView eulaBody, CheckBox eulaCheckbox,
      Button eulaCloseBtn, Button eulaDisagreeBtn,
      LinearLayout eulaReadOnlyPanel, TextView eulaTitle) {
    this.rootView = rootView;
    this.eulaAcceptPanel = eulaAcceptPanel;
    this.eulaAgreeBtn = eulaAgreeBtn;
    this.eulaBody = eulaBody;
    this.eulaCheckbox = eulaCheckbox;
    this.eulaCloseBtn = eulaCloseBtn;
    this.eulaDisagreeBtn = eulaDisagreeBtn;
    this.eulaReadOnlyPanel = eulaReadOnlyPanel;
    this.eulaTitle = eulaTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
