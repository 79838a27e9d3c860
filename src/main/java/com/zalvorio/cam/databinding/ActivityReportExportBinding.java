/*
 * Binds the report export layout, including a nested binding for an embedded block of form fields.
 * inflate creates the tree and hands its root to bind, which checks the required ids in order and
 * throws with the name of the first missing one. The form-field view it finds is not stored as a
 * view. It is passed to IncludeReportFormFieldsBinding.bind, and the resulting binding becomes a
 * field. The finished object exposes the root, six buttons and views, the title and the nested
 * binding.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvorio.cam.R;

public final class ActivityReportExportBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button exportWordButton;

  @NonNull
  public final Button manageSignaturesButton;

  @NonNull
  public final Button manageTemplatesButton;

  @NonNull
  public final Button previewButton;

  @NonNull
  public final Spinner projectSpinner;

  @NonNull
  public final LinearLayout reportExportBottomBar;

  @NonNull
  public final TextView reportExportTitle;

  /**
   * Holds a nested binding rather than a View, so the form's own views are reached through this
   * object's fields.
   */
  @NonNull
  public final IncludeReportFormFieldsBinding reportFormFields;

  @NonNull
  public final Button saveDraftButton;

  /**
   * Takes the nested binding already built; it neither looks anything up nor checks its arguments.
   */
  public ActivityReportExportBinding(@NonNull LinearLayout rootView,
      @NonNull Button exportWordButton, @NonNull Button manageSignaturesButton,
      @NonNull Button manageTemplatesButton,
      @NonNull Button previewButton, @NonNull Spinner projectSpinner,
      @NonNull LinearLayout reportExportBottomBar, @NonNull TextView reportExportTitle,
      @NonNull IncludeReportFormFieldsBinding reportFormFields, @NonNull Button saveDraftButton) {
    this.rootView = rootView;
    this.exportWordButton = exportWordButton;
    this.manageSignaturesButton = manageSignaturesButton;
    this.manageTemplatesButton = manageTemplatesButton;
    this.previewButton = previewButton;
    this.projectSpinner = projectSpinner;
    this.reportExportBottomBar = reportExportBottomBar;
    this.reportExportTitle = reportExportTitle;
    this.reportFormFields = reportFormFields;
    this.saveDraftButton = saveDraftButton;
  }

  @NonNull
  public static ActivityReportExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater here; the parent only supplies layout params, and
    // addView below needs it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_report_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportExportBinding bind(@NonNull View rootView) {
    // Set before each lookup so the message code after the labeled block names the id that failed.
    int id;
    missingId: {
      id = R.id.exportWordButton;
      Button exportWordButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (exportWordButton == null) {
        break missingId;
      }

      id = R.id.manageSignaturesButton;
      Button manageSignaturesButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (manageSignaturesButton == null) {
        break missingId;
      }

      id = R.id.manageTemplatesButton;
      Button manageTemplatesButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (manageTemplatesButton == null) {
        break missingId;
      }

      id = R.id.previewButton;
      Button previewButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (previewButton == null) {
        break missingId;
      }

      id = R.id.projectSpinner;
      Spinner projectSpinner = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (projectSpinner == null) {
        break missingId;
      }

      id = R.id.reportExportBottomBar;
      LinearLayout reportExportBottomBar = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (reportExportBottomBar == null) {
        break missingId;
      }

      // The subtitle must be present for bind to succeed but is not passed to the constructor.
      id = R.id.reportExportSubtitle;
      TextView reportExportSubtitle = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (reportExportSubtitle == null) {
        break missingId;
      }

      id = R.id.reportExportTitle;
      TextView reportExportTitle = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (reportExportTitle == null) {
        break missingId;
      }

      // Found as a plain View because it is handed to the nested binding below instead of being
      // stored directly.
      id = R.id.reportFormFields;
      View reportFormFields = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (reportFormFields == null) {
        break missingId;
      }
      // Runs only after the form view was found non-null and before the saveDraftButton lookup, so
      // a missing save button is detected after the nested binding is built.
      IncludeReportFormFieldsBinding binding_reportFormFields = IncludeReportFormFieldsBinding.bind(reportFormFields);

      id = R.id.saveDraftButton;
      Button saveDraftButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (saveDraftButton == null) {
        break missingId;
      }

      // The nested binding takes the place the plain view would otherwise hold, and the root is
      // cast to LinearLayout, which throws ClassCastException for any other root type.
      return new ActivityReportExportBinding((LinearLayout) rootView, exportWordButton,
          manageSignaturesButton, manageTemplatesButton, previewButton, projectSpinner, reportExportBottomBar,
          reportExportTitle, binding_reportFormFields, saveDraftButton);
    }
    // Gives a name such as "com.zalvorio.cam:id/projectSpinner" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only ids checked in this method reach here; with several missing, the earliest in lookup
    // order is the one named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root given to bind, cast once when the binding was built.
    return rootView;
  }
}
