/*
 * Binds the report preview layout to typed fields for its buttons, its loading and error panels,
 * its page count and title, and a RecyclerView of pages. inflate builds the tree and passes the
 * root to bind. bind checks ten ids in order, throws with the resource name of the first missing
 * one, and otherwise builds an object whose fields are fixed from then on.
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

public final class ActivityReportPreviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backEditButton;

  @NonNull
  public final Button exportDocxButton;

  @NonNull
  public final LinearLayout previewBottomBar;

  @NonNull
  public final LinearLayout previewErrorPanel;

  @NonNull
  public final LinearLayout previewLoadingPanel;

  @NonNull
  public final TextView previewPageCount;

  @NonNull
  public final RecyclerView previewPagesList;

  @NonNull
  public final Button previewRetryButton;

  @NonNull
  public final TextView previewTitle;

  /**
   * Stores references only; the non-null guarantee comes from the checks in bind.
   */
  public ActivityReportPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull Button backEditButton, @NonNull Button exportDocxButton,
      @NonNull LinearLayout previewBottomBar, @NonNull LinearLayout previewErrorPanel,
      @NonNull LinearLayout previewLoadingPanel, @NonNull TextView previewPageCount,
      @NonNull RecyclerView previewPagesList, @NonNull Button previewRetryButton,
      @NonNull TextView previewTitle) {
    this.rootView = rootView;
    this.backEditButton = backEditButton;
    this.exportDocxButton = exportDocxButton;
    this.previewBottomBar = previewBottomBar;
    this.previewErrorPanel = previewErrorPanel;
    this.previewLoadingPanel = previewLoadingPanel;
    this.previewPageCount = previewPageCount;
    this.previewPagesList = previewPagesList;
    this.previewRetryButton = previewRetryButton;
    this.previewTitle = previewTitle;
  }

  @NonNull
  public static ActivityReportPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params; attaching is done by addView below,
    // which fails if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_report_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportPreviewBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so its value still names the failed id after a break.
    int id;
    // Example: with backEditButton, exportDocxButton and previewBottomBar found and
    // previewErrorPanel absent, the break leaves id at R.id.previewErrorPanel and the constructor
    // is never called.
    missingId: {
      id = R.id.backEditButton;
      Button backEditButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (backEditButton == null) {
        break missingId;
      }

      id = R.id.exportDocxButton;
      Button exportDocxButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (exportDocxButton == null) {
        break missingId;
      }

      id = R.id.previewBottomBar;
      LinearLayout previewBottomBar = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (previewBottomBar == null) {
        break missingId;
      }

      id = R.id.previewErrorPanel;
      LinearLayout previewErrorPanel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (previewErrorPanel == null) {
        break missingId;
      }

      // The error text must be present for bind to succeed, though the binding has no field for
      // it.
      id = R.id.previewErrorText;
      TextView previewErrorText = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (previewErrorText == null) {
        break missingId;
      }

      id = R.id.previewLoadingPanel;
      LinearLayout previewLoadingPanel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (previewLoadingPanel == null) {
        break missingId;
      }

      id = R.id.previewPageCount;
      TextView previewPageCount = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (previewPageCount == null) {
        break missingId;
      }

      id = R.id.previewPagesList;
      RecyclerView previewPagesList = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (previewPagesList == null) {
        break missingId;
      }

      id = R.id.previewRetryButton;
      Button previewRetryButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (previewRetryButton == null) {
        break missingId;
      }

      id = R.id.previewTitle;
      TextView previewTitle = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (previewTitle == null) {
        break missingId;
      }

      // The outer view is cast to LinearLayout; another root type throws ClassCastException here
      // instead of the missing-id exception.
      return new ActivityReportPreviewBinding((LinearLayout) rootView, backEditButton,
          exportDocxButton, previewBottomBar, previewErrorPanel, previewLoadingPanel,
          previewPageCount, previewPagesList, previewRetryButton, previewTitle);
    }
    // Gives a full name, for example "com.zalvorio.cam:id/previewTitle", for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, and reports just the first missing id in lookup order even
    // when more are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, already cast.
    return rootView;
  }
}
