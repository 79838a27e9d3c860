/*
 * Binds the project selector layout to typed fields. inflate builds the view tree and passes its
 * root to bind, which finds each required id in order and throws with the resource name of the
 * first one missing. Otherwise bind wraps the root and five found views in one object whose fields
 * never change.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;

public final class ActivityProjectSelectorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button selectorNewProjectButton;

  @NonNull
  public final RecyclerView selectorProjectsList;

  @NonNull
  public final Button selectorRestoreButton;

  @NonNull
  public final LinearLayout selectorToolbar;

  /**
   * Only stores references; all lookups and null checks happen in bind before this runs.
   */
  public ActivityProjectSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button selectorNewProjectButton,
      @NonNull RecyclerView selectorProjectsList, @NonNull Button selectorRestoreButton,
      @NonNull LinearLayout selectorToolbar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.selectorNewProjectButton = selectorNewProjectButton;
    this.selectorProjectsList = selectorProjectsList;
    this.selectorRestoreButton = selectorRestoreButton;
    this.selectorToolbar = selectorToolbar;
  }

  @NonNull
  public static ActivityProjectSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProjectSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params here; attaching is left to
    // addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_project_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProjectSelectorBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, the code past the labeled block knows
    // which id failed.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The bottom bar must exist for bind to succeed, though no field keeps it.
      id = R.id.selectorBottomBar;
      LinearLayout selectorBottomBar = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (selectorBottomBar == null) {
        break missingId;
      }

      id = R.id.selectorNewProjectButton;
      Button selectorNewProjectButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (selectorNewProjectButton == null) {
        break missingId;
      }

      id = R.id.selectorProjectsList;
      RecyclerView selectorProjectsList = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (selectorProjectsList == null) {
        break missingId;
      }

      id = R.id.selectorRestoreButton;
      Button selectorRestoreButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (selectorRestoreButton == null) {
        break missingId;
      }

      // The title is required in the same way but also not stored.
      id = R.id.selectorTitle;
      TextView selectorTitle = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (selectorTitle == null) {
        break missingId;
      }

      id = R.id.selectorToolbar;
      LinearLayout selectorToolbar = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (selectorToolbar == null) {
        break missingId;
      }

      // The cast assumes the outer view is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityProjectSelectorBinding((LinearLayout) rootView, btnBack,
          selectorNewProjectButton, selectorProjectsList, selectorRestoreButton, selectorToolbar);
    }
    // Produces a full name such as "com.zalvorio.cam:id/btnBack" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break. Example: with btnBack present and selectorBottomBar absent, id
    // is R.id.selectorBottomBar and the message carries that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The root is the view given to bind, already cast to LinearLayout when the binding was built.
    return rootView;
  }
}
