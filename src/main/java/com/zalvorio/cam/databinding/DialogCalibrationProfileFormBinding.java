/*
 * Checks that the calibration profile form layout has a distance EditText and a name EditText
 * under a LinearLayout root. bind returns a binding with no fields once both are found. Otherwise
 * it throws a NullPointerException naming the first missing id, with distance checked before name.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;

/**
 * The class neither implements ViewBinding nor offers getRoot or view fields. The only thing it
 * guarantees is that bind's checks passed.
 */
public final class DialogCalibrationProfileFormBinding {
  @NonNull
  public static DialogCalibrationProfileFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCalibrationProfileFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_calibration_profile_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCalibrationProfileFormBinding bind(@NonNull View rootView) {
    // Leaving this block means the view with the current id is missing.
    int id;
    // If both inputs are missing, only profileDistanceInput is reported, because its lookup comes
    // first.
    missingId: {
      id = R.id.profileDistanceInput;
      EditText profileDistanceInput = (EditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (profileDistanceInput == null) {
        break missingId;
      }

      id = R.id.profileNameInput;
      EditText profileNameInput = (EditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (profileNameInput == null) {
        break missingId;
      }

      // The root must be a LinearLayout even though it is not kept.
      LinearLayout root = (LinearLayout) rootView;
      return new DialogCalibrationProfileFormBinding();
    }
    // Reached only through a break, with id still holding the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
