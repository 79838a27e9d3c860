/*
 * Checks the camera settings dialog layout for its watermark controls: three RadioGroups for
 * color, position and size, and twelve RadioButtons covering four colors, five positions and three
 * sizes. The root must be a ScrollView. bind returns a binding that keeps no views, so its only
 * effect is to succeed or throw. A NullPointerException names the first missing id, and a view of
 * the wrong class fails its cast.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;

/**
 * Has no fields and does not implement ViewBinding, so callers get no view references from it.
 */
public final class DialogCameraSettingsBinding {
  @NonNull
  public static DialogCameraSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_camera_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraSettingsBinding bind(@NonNull View rootView) {
    // Leaving this block means the view with the current id is missing.
    int id;
    // Lookups follow the id names alphabetically: all buttons first, then the three groups. If
    // both colorRed and watermarkColorGroup are missing, the error names colorRed.
    missingId: {
      id = R.id.colorGreen;
      RadioButton colorGreen = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (colorGreen == null) {
        break missingId;
      }

      id = R.id.colorRed;
      RadioButton colorRed = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (colorRed == null) {
        break missingId;
      }

      id = R.id.colorWhite;
      RadioButton colorWhite = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (colorWhite == null) {
        break missingId;
      }

      id = R.id.colorYellow;
      RadioButton colorYellow = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (colorYellow == null) {
        break missingId;
      }

      id = R.id.posBottomLeft;
      RadioButton posBottomLeft = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (posBottomLeft == null) {
        break missingId;
      }

      id = R.id.posBottomRight;
      RadioButton posBottomRight = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (posBottomRight == null) {
        break missingId;
      }

      id = R.id.posCenter;
      RadioButton posCenter = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (posCenter == null) {
        break missingId;
      }

      id = R.id.posTopLeft;
      RadioButton posTopLeft = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (posTopLeft == null) {
        break missingId;
      }

      id = R.id.posTopRight;
      RadioButton posTopRight = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (posTopRight == null) {
        break missingId;
      }

      id = R.id.sizeLarge;
      RadioButton sizeLarge = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (sizeLarge == null) {
        break missingId;
      }

      id = R.id.sizeMedium;
      RadioButton sizeMedium = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (sizeMedium == null) {
        break missingId;
      }

      id = R.id.sizeSmall;
      RadioButton sizeSmall = (RadioButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (sizeSmall == null) {
        break missingId;
      }

      // The groups are checked only after every button has been found, so a missing group is
      // reported only when all twelve buttons are present.
      id = R.id.watermarkColorGroup;
      RadioGroup watermarkColorGroup = (RadioGroup) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (watermarkColorGroup == null) {
        break missingId;
      }

      id = R.id.watermarkPositionGroup;
      RadioGroup watermarkPositionGroup = (RadioGroup) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (watermarkPositionGroup == null) {
        break missingId;
      }

      id = R.id.watermarkSizeGroup;
      RadioGroup watermarkSizeGroup = (RadioGroup) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (watermarkSizeGroup == null) {
        break missingId;
      }

      // The root must be a ScrollView even though it is not kept.
      ScrollView root = (ScrollView) rootView;
      // Reached after all 15 lookups and the ScrollView root cast succeed; the binding returned
      // carries nothing.
      return new DialogCameraSettingsBinding();
    }
    // getResourceName turns the failed id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
