/*
 * Binds the activity_photo_diameter_measure layout to typed final fields through the same
 * inflate-then-bind path: inflate builds the view tree, and bind resolves each id under its top
 * view. Some ids are required by bind even though the binding keeps no field for them, so a layout
 * lacking any of them makes bind fail. A missing id ends the lookups at once and becomes a
 * NullPointerException naming it. Only when every lookup succeeds does bind cast the root to
 * FrameLayout and pass the views to the constructor, which just stores them.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvorio.cam.CalibrationEditorView;
import com.zalvorio.cam.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every field is assigned once in the constructor and exposed as is; nothing here reads or changes
 * the views.
 */
public final class ActivityPhotoDiameterMeasureBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout at construction; getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView accumulatedLabel;

  @NonNull
  public final Button btnAppend;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnGoToCalibrationFull;

  @NonNull
  public final Button btnGoToCalibrationToolbar;

  @NonNull
  public final Button btnInstructions;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnRetake;

  @NonNull
  public final Button btnSnapToMeasureLine;

  @NonNull
  public final FrameLayout editorPanel;

  @NonNull
  public final LinearLayout measureControlBar;

  /**
   * Uses the same CalibrationEditorView class as the calibration screen's editor, under its own
   * id. A view of another type under this id fails on assignment, not through the missing-view
   * path.
   */
  @NonNull
  public final CalibrationEditorView measureEditor;

  @NonNull
  public final TextView measureProfileLabel;

  @NonNull
  public final LinearLayout measureToolbar;

  @NonNull
  public final TextView mlDebugInfo;

  @NonNull
  public final LinearLayout noCalibrPanel;

  @NonNull
  public final TextView noProfilesMessage;

  /**
   * The dropdown and its surrounding TextInputLayout are looked up under separate ids, so each
   * must be present in the layout.
   */
  @NonNull
  public final AutoCompleteTextView profileDropdown;

  @NonNull
  public final TextInputLayout profileDropdownLayout;

  @NonNull
  public final TextView trunkDetectionStatus;

  @NonNull
  public final TextView warningText;

  /**
   * No checks happen here. Every argument is stored in the field of the same name, so a caller
   * that builds a binding directly, rather than through bind, is responsible for passing non-null
   * views of the right types.
   */
  public ActivityPhotoDiameterMeasureBinding(@NonNull FrameLayout rootView,
      @NonNull TextView accumulatedLabel, @NonNull Button btnAppend, @NonNull ImageButton btnBack,
      @NonNull Button btnCancel, @NonNull Button btnGoToCalibrationFull,
      @NonNull Button btnGoToCalibrationToolbar, @NonNull Button btnInstructions,
      @NonNull Button btnOk, @NonNull Button btnRetake, @NonNull Button btnSnapToMeasureLine,
      @NonNull FrameLayout editorPanel, @NonNull LinearLayout measureControlBar,
      @NonNull CalibrationEditorView measureEditor, @NonNull TextView measureProfileLabel,
      @NonNull LinearLayout measureToolbar, @NonNull TextView mlDebugInfo,
      @NonNull LinearLayout noCalibrPanel, @NonNull TextView noProfilesMessage,
      @NonNull AutoCompleteTextView profileDropdown,
      @NonNull TextInputLayout profileDropdownLayout, @NonNull TextView trunkDetectionStatus,
      @NonNull TextView warningText) {
    this.rootView = rootView;
    this.accumulatedLabel = accumulatedLabel;
    this.btnAppend = btnAppend;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnGoToCalibrationFull = btnGoToCalibrationFull;
    this.btnGoToCalibrationToolbar = btnGoToCalibrationToolbar;
    this.btnInstructions = btnInstructions;
    this.btnOk = btnOk;
    this.btnRetake = btnRetake;
    this.btnSnapToMeasureLine = btnSnapToMeasureLine;
    this.editorPanel = editorPanel;
    this.measureControlBar = measureControlBar;
    this.measureEditor = measureEditor;
    this.measureProfileLabel = measureProfileLabel;
    this.measureToolbar = measureToolbar;
    this.mlDebugInfo = mlDebugInfo;
    this.noCalibrPanel = noCalibrPanel;
    this.noProfilesMessage = noProfilesMessage;
    this.profileDropdown = profileDropdown;
    this.profileDropdownLayout = profileDropdownLayout;
    this.trunkDetectionStatus = trunkDetectionStatus;
    this.warningText = warningText;
  }

  @NonNull
  public static ActivityPhotoDiameterMeasureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the returned root has no layout params from
    // a container until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoDiameterMeasureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own root instead of the
    // parent. The parent, if given, still supplies layout params during inflation.
    View root = inflater.inflate(R.layout.activity_photo_diameter_measure, parent, false);
    // With a null parent, a true flag would fail at addView, so callers set it only together with
    // a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The checks run in the order written, and the first null wins. For example, with measureEditor
   * and warningText both absent, the exception names measureEditor, and warningText is never
   * looked up.
   */
  @NonNull
  public static ActivityPhotoDiameterMeasureBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported below.
    int id;
    // Breaking out of this block skips the return, so the failure handling after it sees id still
    // set to the lookup that gave null.
    missingId: {
      id = R.id.accumulatedLabel;
      TextView accumulatedLabel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (accumulatedLabel == null) {
        break missingId;
      }

      id = R.id.btnAppend;
      Button btnAppend = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnAppend == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnGoToCalibrationFull;
      Button btnGoToCalibrationFull = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnGoToCalibrationFull == null) {
        break missingId;
      }

      id = R.id.btnGoToCalibrationToolbar;
      Button btnGoToCalibrationToolbar = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnGoToCalibrationToolbar == null) {
        break missingId;
      }

      id = R.id.btnInstructions;
      Button btnInstructions = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnInstructions == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnRetake;
      Button btnRetake = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnRetake == null) {
        break missingId;
      }

      id = R.id.btnSnapToMeasureLine;
      Button btnSnapToMeasureLine = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnSnapToMeasureLine == null) {
        break missingId;
      }

      id = R.id.editorPanel;
      FrameLayout editorPanel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (editorPanel == null) {
        break missingId;
      }

      // Required: bind fails here if the layout lacks this id, although the constructor has no
      // parameter for it.
      id = R.id.horizontalPxText;
      TextView horizontalPxText = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (horizontalPxText == null) {
        break missingId;
      }

      // Required in the same way as horizontalPxText: bind fails here if the id is absent, and no
      // field keeps the view.
      id = R.id.liveDiameterChip;
      TextView liveDiameterChip = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (liveDiameterChip == null) {
        break missingId;
      }

      id = R.id.measureControlBar;
      LinearLayout measureControlBar = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (measureControlBar == null) {
        break missingId;
      }

      id = R.id.measureEditor;
      CalibrationEditorView measureEditor = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (measureEditor == null) {
        break missingId;
      }

      id = R.id.measureProfileLabel;
      TextView measureProfileLabel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (measureProfileLabel == null) {
        break missingId;
      }

      id = R.id.measureToolbar;
      LinearLayout measureToolbar = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (measureToolbar == null) {
        break missingId;
      }

      id = R.id.mlDebugInfo;
      TextView mlDebugInfo = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mlDebugInfo == null) {
        break missingId;
      }

      id = R.id.noCalibrPanel;
      LinearLayout noCalibrPanel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (noCalibrPanel == null) {
        break missingId;
      }

      id = R.id.noProfilesMessage;
      TextView noProfilesMessage = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (noProfilesMessage == null) {
        break missingId;
      }

      id = R.id.profileDropdown;
      AutoCompleteTextView profileDropdown = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (profileDropdown == null) {
        break missingId;
      }

      id = R.id.profileDropdownLayout;
      TextInputLayout profileDropdownLayout = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (profileDropdownLayout == null) {
        break missingId;
      }

      id = R.id.trunkDetectionStatus;
      TextView trunkDetectionStatus = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (trunkDetectionStatus == null) {
        break missingId;
      }

      // Also required and not kept; if the layout lacks it, bind throws before the warningText
      // lookup.
      id = R.id.usedProfileText;
      TextView usedProfileText = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (usedProfileText == null) {
        break missingId;
      }

      id = R.id.warningText;
      TextView warningText = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after every lookup has succeeded, so a root of another type
      // raises ClassCastException rather than the missing-view error. The arguments must keep the
      // constructor's order, because several share a type.
      return new ActivityPhotoDiameterMeasureBinding((FrameLayout) rootView, accumulatedLabel,
          btnAppend, btnBack, btnCancel, btnGoToCalibrationFull, btnGoToCalibrationToolbar,
          btnInstructions, btnOk, btnRetake, btnSnapToMeasureLine, editorPanel, measureControlBar,
          measureEditor, measureProfileLabel, measureToolbar, mlDebugInfo, noCalibrPanel,
          noProfilesMessage, profileDropdown, profileDropdownLayout, trunkDetectionStatus,
          warningText);
    }
    // id holds the id whose lookup gave null. The name comes back as package:type/entry, for
    // example "com.zalvorio.cam:id/btnOk".
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so inflate and bind need no throws clause. If id has no resource
    // entry, getResourceName throws Resources.NotFoundException before this line.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Narrows the interface's View return type to FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
