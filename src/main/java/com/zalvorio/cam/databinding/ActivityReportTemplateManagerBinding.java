/*
 * Inflates or wraps the template manager layout and keeps its add button, list and title with the
 * root. inflate hands the new root to bind, so both paths run the same checks. bind fails fast on
 * the first required view it cannot find, and the root must be a LinearLayout.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;

public final class ActivityReportTemplateManagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button addTemplateButton;

  @NonNull
  public final RecyclerView templateList;

  @NonNull
  public final TextView templateManagerTitle;

  public ActivityReportTemplateManagerBinding(@NonNull LinearLayout rootView,
      @NonNull Button addTemplateButton, @NonNull RecyclerView templateList,
      @NonNull TextView templateManagerTitle) {
    this.rootView = rootView;
    this.addTemplateButton = addTemplateButton;
    this.templateList = templateList;
    this.templateManagerTitle = templateManagerTitle;
  }

  @NonNull
  public static ActivityReportTemplateManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent, so no container layout params are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportTemplateManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled here rather than by the inflater; it requires a non-null parent,
    // or addView throws.
    View root = inflater.inflate(R.layout.activity_report_template_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportTemplateManagerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a break it still names the view that was not found; the
    // button is checked before the list and the title.
    missingId: {
      id = R.id.addTemplateButton;
      Button addTemplateButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (addTemplateButton == null) {
        break missingId;
      }

      id = R.id.templateList;
      RecyclerView templateList = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (templateList == null) {
        break missingId;
      }

      id = R.id.templateManagerTitle;
      TextView templateManagerTitle = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (templateManagerTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is some other view type.
      return new ActivityReportTemplateManagerBinding((LinearLayout) rootView, addTemplateButton,
          templateList, templateManagerTitle);
    }
    // The raw int ID is turned into its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
