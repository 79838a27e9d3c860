/*
 * Gives typed field access to the views of the project dashboard layout so callers skip repeated
 * id lookups. Either inflate the layout, which hands the new root to bind, or call bind on a view
 * tree that already exists. bind looks up each required id in a fixed order and stops at the first
 * null result. It then throws with that id's resource name, and builds the binding only when every
 * lookup succeeded. The fields are final, set once in the constructor, and getRoot returns the
 * outer LinearLayout.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * Several ids that bind requires have no field here, so the set of fields is smaller than the set
 * of views the layout must contain.
 */
public final class ActivityProjectDashboardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView dashboardStats;

  @NonNull
  public final TextView dashboardTitle;

  @NonNull
  public final TextView emptyDeletedList;

  @NonNull
  public final TextView emptySearchResults;

  @NonNull
  public final TextView emptyTreeList;

  @NonNull
  public final Button exportButton;

  @NonNull
  public final Button finishButton;

  @NonNull
  public final Button openCameraButton;

  @NonNull
  public final ImageButton treeListBackButton;

  @NonNull
  public final MaterialButton treeListDeletedButton;

  @NonNull
  public final MaterialButtonToggleGroup treeListModeGroup;

  @NonNull
  public final ImageButton treeListSearchButton;

  @NonNull
  public final ImageButton treeListSearchClearButton;

  @NonNull
  public final EditText treeListSearchInput;

  @NonNull
  public final LinearLayout treeListSearchRow;

  @NonNull
  public final MaterialButtonToggleGroup treePhotoFilterGroup;

  @NonNull
  public final RecyclerView treeRecordsList;

  /**
   * Assigns the views as given and checks none of them, so bind is the path that guarantees each
   * one was actually found in the layout.
   */
  public ActivityProjectDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dashboardStats, @NonNull TextView dashboardTitle,
      @NonNull TextView emptyDeletedList, @NonNull TextView emptySearchResults,
      @NonNull TextView emptyTreeList, @NonNull Button exportButton, @NonNull Button finishButton,
      @NonNull Button openCameraButton, @NonNull ImageButton treeListBackButton,
      @NonNull MaterialButton treeListDeletedButton,
      @NonNull MaterialButtonToggleGroup treeListModeGroup,
      @NonNull ImageButton treeListSearchButton, @NonNull ImageButton treeListSearchClearButton,
      @NonNull EditText treeListSearchInput, @NonNull LinearLayout treeListSearchRow,
      @NonNull MaterialButtonToggleGroup treePhotoFilterGroup,
      @NonNull RecyclerView treeRecordsList) {
    this.rootView = rootView;
    this.dashboardStats = dashboardStats;
    this.dashboardTitle = dashboardTitle;
    this.emptyDeletedList = emptyDeletedList;
    this.emptySearchResults = emptySearchResults;
    this.emptyTreeList = emptyTreeList;
    this.exportButton = exportButton;
    this.finishButton = finishButton;
    this.openCameraButton = openCameraButton;
    this.treeListBackButton = treeListBackButton;
    this.treeListDeletedButton = treeListDeletedButton;
    this.treeListModeGroup = treeListModeGroup;
    this.treeListSearchButton = treeListSearchButton;
    this.treeListSearchClearButton = treeListSearchClearButton;
    this.treeListSearchInput = treeListSearchInput;
    this.treeListSearchRow = treeListSearchRow;
    this.treePhotoFilterGroup = treePhotoFilterGroup;
    this.treeRecordsList = treeRecordsList;
  }

  @NonNull
  public static ActivityProjectDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container and stays detached
    // until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProjectDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here even when a parent is given. The parent only supplies the
    // root's layout params, and the attach happens separately below, so bind receives the same
    // root either way. When attachToParent is true the parent must be non-null, because addView is
    // called on it.
    View root = inflater.inflate(R.layout.activity_project_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If the inflated layout lacks any required id, bind throws, so inflate fails the same way
    // rather than returning a partial binding.
    return bind(root);
  }

  @NonNull
  public static ActivityProjectDashboardBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup came back null.
    int id;
    // A break leaves this block at once and skips the constructor call, so control falls to the
    // message code below. Example: if dashboardStats, dashboardTitle and emptyDeletedList are
    // found but emptySearchResults is not, id equals R.id.emptySearchResults at the break and that
    // name goes into the exception.
    missingId: {
      id = R.id.dashboardStats;
      TextView dashboardStats = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (dashboardStats == null) {
        break missingId;
      }

      id = R.id.dashboardTitle;
      TextView dashboardTitle = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (dashboardTitle == null) {
        break missingId;
      }

      id = R.id.emptyDeletedList;
      TextView emptyDeletedList = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (emptyDeletedList == null) {
        break missingId;
      }

      id = R.id.emptySearchResults;
      TextView emptySearchResults = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (emptySearchResults == null) {
        break missingId;
      }

      id = R.id.emptyTreeList;
      TextView emptyTreeList = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (emptyTreeList == null) {
        break missingId;
      }

      id = R.id.exportButton;
      Button exportButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.finishButton;
      Button finishButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.openCameraButton;
      Button openCameraButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (openCameraButton == null) {
        break missingId;
      }

      // The three photo-filter buttons must each be present for bind to succeed, yet none is kept
      // in a field; removing one from the layout still makes bind throw.
      id = R.id.treeFilterAllButton;
      MaterialButton treeFilterAllButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeFilterAllButton == null) {
        break missingId;
      }

      id = R.id.treeFilterWithPhotoButton;
      MaterialButton treeFilterWithPhotoButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeFilterWithPhotoButton == null) {
        break missingId;
      }

      id = R.id.treeFilterWithoutPhotoButton;
      MaterialButton treeFilterWithoutPhotoButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeFilterWithoutPhotoButton == null) {
        break missingId;
      }

      // Required in the same way as the filter buttons above but not stored; of the two mode
      // buttons only the deleted one below gets a field.
      id = R.id.treeListActiveButton;
      MaterialButton treeListActiveButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeListActiveButton == null) {
        break missingId;
      }

      id = R.id.treeListBackButton;
      ImageButton treeListBackButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeListBackButton == null) {
        break missingId;
      }

      id = R.id.treeListDeletedButton;
      MaterialButton treeListDeletedButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeListDeletedButton == null) {
        break missingId;
      }

      // The header row is likewise checked only for presence and is not passed to the constructor.
      id = R.id.treeListHeaderRow;
      LinearLayout treeListHeaderRow = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeListHeaderRow == null) {
        break missingId;
      }

      id = R.id.treeListModeGroup;
      MaterialButtonToggleGroup treeListModeGroup = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeListModeGroup == null) {
        break missingId;
      }

      id = R.id.treeListSearchButton;
      ImageButton treeListSearchButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeListSearchButton == null) {
        break missingId;
      }

      id = R.id.treeListSearchClearButton;
      ImageButton treeListSearchClearButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeListSearchClearButton == null) {
        break missingId;
      }

      id = R.id.treeListSearchInput;
      EditText treeListSearchInput = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeListSearchInput == null) {
        break missingId;
      }

      id = R.id.treeListSearchRow;
      LinearLayout treeListSearchRow = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeListSearchRow == null) {
        break missingId;
      }

      id = R.id.treePhotoFilterGroup;
      MaterialButtonToggleGroup treePhotoFilterGroup = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treePhotoFilterGroup == null) {
        break missingId;
      }

      id = R.id.treeRecordsList;
      // Last lookup in the chain; reaching the constructor call below means every one of the ids
      // above was found.
      RecyclerView treeRecordsList = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (treeRecordsList == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a tree whose outer view is some other type fails here
      // with ClassCastException instead of the missing-id error.
      return new ActivityProjectDashboardBinding((LinearLayout) rootView, dashboardStats,
          dashboardTitle, emptyDeletedList, emptySearchResults, emptyTreeList, exportButton,
          finishButton, openCameraButton, treeListBackButton, treeListDeletedButton,
          treeListModeGroup, treeListSearchButton, treeListSearchClearButton, treeListSearchInput,
          treeListSearchRow, treePhotoFilterGroup, treeRecordsList);
    }
    // getResourceName gives the full name, for example "com.zalvorio.cam:id/exportButton", which
    // is more useful than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // Because lookups stop at the first failure, a layout missing several ids reports only the
    // earliest one in lookup order, and fixing it may reveal the next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind, already cast when the binding was built.
    return rootView;
  }
}
