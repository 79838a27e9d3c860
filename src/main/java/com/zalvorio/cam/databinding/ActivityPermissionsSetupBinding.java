/*
 * Binds the activity_permissions_setup layout in the same way as the other binding classes.
 * inflate builds the tree and calls bind, which checks nine ids in a fixed order and throws with
 * the resource name of the first one it cannot find. The root view itself is cast to LinearLayout
 * partway through those checks. On success the constructor receives the root twice, once as
 * rootLayout and once as rootContainer.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvorio.cam.R;

/**
 * Unlike the other two binding classes, it does not implement ViewBinding, so it cannot be passed
 * where a ViewBinding is expected, and getRoot is an ordinary method.
 */
public final class ActivityPermissionsSetupBinding {
  public final LinearLayout rootLayout;

  public final TextView permissionsCameraStatus;

  public final Button permissionsContinueButton;

  public final Button permissionsGrantButton;

  /**
   * When built through bind, this field and rootLayout refer to the same object, the root view
   * passed to bind.
   */
  public final LinearLayout rootContainer;

  public final TextView permissionsStatus;

  public final TextView permissionsStorageStatus;

  /**
   * rootContainer is the fifth argument, and both TextViews that follow it share a type, so a swap
   * would compile unnoticed.
   */
  public ActivityPermissionsSetupBinding(LinearLayout rootView,
      TextView permissionsCameraStatus, Button permissionsContinueButton,
      Button permissionsGrantButton, LinearLayout rootContainer,
      TextView permissionsStatus, TextView permissionsStorageStatus) {
    this.rootLayout = rootView;
    this.permissionsCameraStatus = permissionsCameraStatus;
    this.permissionsContinueButton = permissionsContinueButton;
    this.permissionsGrantButton = permissionsGrantButton;
    this.rootContainer = rootContainer;
    this.permissionsStatus = permissionsStatus;
    this.permissionsStorageStatus = permissionsStorageStatus;
  }

  public LinearLayout getRoot() {
    return rootLayout;
  }

  public static ActivityPermissionsSetupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, since addView is called on it.
   */
  public static ActivityPermissionsSetupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_permissions_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id first, and a null result breaks to the throw below. For example, if
   * permissionsGrantButton is absent, the message names R.id.permissionsGrantButton and the root
   * cast is never reached.
   */
  public static ActivityPermissionsSetupBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.permissionsBody;
      TextView permissionsBody = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (permissionsBody == null) {
        break missingId;
      }

      id = R.id.permissionsCameraLabel;
      TextView permissionsCameraLabel = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (permissionsCameraLabel == null) {
        break missingId;
      }

      id = R.id.permissionsCameraStatus;
      TextView permissionsCameraStatus = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (permissionsCameraStatus == null) {
        break missingId;
      }

      id = R.id.permissionsContinueButton;
      Button permissionsContinueButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (permissionsContinueButton == null) {
        break missingId;
      }

      id = R.id.permissionsGrantButton;
      Button permissionsGrantButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (permissionsGrantButton == null) {
        break missingId;
      }

      // The root cast comes midway through the lookups. A root lacking one of the first five ids
      // fails with the missing-view exception. A root that has them but is not a LinearLayout
      // fails here with ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.permissionsStatus;
      TextView permissionsStatus = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (permissionsStatus == null) {
        break missingId;
      }

      id = R.id.permissionsStorageLabel;
      TextView permissionsStorageLabel = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (permissionsStorageLabel == null) {
        break missingId;
      }

      id = R.id.permissionsStorageStatus;
      TextView permissionsStorageStatus = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (permissionsStorageStatus == null) {
        break missingId;
      }

      id = R.id.permissionsTitle;
      TextView permissionsTitle = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (permissionsTitle == null) {
        break missingId;
      }

      // The same rootLayout object is passed for both the first and the fifth parameter.
      return new ActivityPermissionsSetupBinding(rootLayout, permissionsCameraStatus,
          permissionsContinueButton, permissionsGrantButton, rootLayout,
          permissionsStatus, permissionsStorageStatus);
    }
    // Runs only after a break, turning the failing numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
