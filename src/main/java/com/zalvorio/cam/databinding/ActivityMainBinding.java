package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Typed view references for the activity_main layout, whose root must be a CoordinatorLayout.
 */
public final class ActivityMainBinding {
  public final CoordinatorLayout rootLayout;

  public final TextView aboutAppLink;

  public final FloatingActionButton addProjectFab;

  public final Button cameraSettingsButton;

  public final Button exportProjectButton;

  public final RecyclerView projectsList;

  public final TextView projectsPageTitle;

  public ActivityMainBinding(CoordinatorLayout rootView, TextView aboutAppLink,
      FloatingActionButton addProjectFab, Button cameraSettingsButton,
      Button exportProjectButton, RecyclerView projectsList,
      TextView projectsPageTitle) {
    this.rootLayout = rootView;
    this.aboutAppLink = aboutAppLink;
    this.addProjectFab = addProjectFab;
    this.cameraSettingsButton = cameraSettingsButton;
    this.exportProjectButton = exportProjectButton;
    this.projectsList = projectsList;
    this.projectsPageTitle = projectsPageTitle;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    int id;
    missingId: {
      // id is assigned before each lookup so the throw below names the view that was missing.
      id = R.id.aboutAppLink;
      TextView aboutAppLink = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (aboutAppLink == null) {
        break missingId;
      }

      id = R.id.addProjectFab;
      FloatingActionButton addProjectFab = (FloatingActionButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (addProjectFab == null) {
        break missingId;
      }

      id = R.id.cameraSettingsButton;
      Button cameraSettingsButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (cameraSettingsButton == null) {
        break missingId;
      }

      id = R.id.exportProjectButton;
      Button exportProjectButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (exportProjectButton == null) {
        break missingId;
      }

      id = R.id.projectsList;
      RecyclerView projectsList = (RecyclerView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (projectsList == null) {
        break missingId;
      }

      id = R.id.projectsPageTitle;
      TextView projectsPageTitle = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (projectsPageTitle == null) {
        break missingId;
      }

      // The root is cast only after all six views are found. A root of another type fails here
      // with ClassCastException.
      return new ActivityMainBinding((CoordinatorLayout) rootView, aboutAppLink, addProjectFab,
          cameraSettingsButton, exportProjectButton, projectsList, projectsPageTitle);
    }
    // Reached only by a break. id is the ID of the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
