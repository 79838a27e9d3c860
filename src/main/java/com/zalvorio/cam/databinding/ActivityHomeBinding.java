/*
 * Holds typed references to the views of the activity_home layout, so callers can reach them
 * without searching the tree again. A caller either lets inflate build the tree from
 * R.layout.activity_home, which then hands the root to bind, or passes an already inflated root
 * straight to bind. bind searches for each required id in a fixed order and wraps the two included
 * layouts in their own binding classes. Only after all of that does it call the constructor; if
 * any id is absent it throws instead of returning a partly filled object. Every field is final,
 * and each view field holds what bind found by searching from the root that getRoot returns.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalvorio.cam.R;
import com.zalvorio.cam.SelectedProjectCardView;
import com.google.android.material.card.MaterialCardView;

public final class ActivityHomeBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout and returned by getRoot; every other view field
   * was found by searching from it.
   */
  public final LinearLayout rootLayout;

  public final TextView aboutAppLink;

  public final MaterialCardView actionBackupManager;

  public final MaterialCardView actionCameraSettings;

  public final MaterialCardView actionCategoryManagement;

  public final MaterialCardView actionCheckUpdate;

  public final MaterialCardView actionExport;

  public final MaterialCardView actionPhotoCalibration;

  public final MaterialCardView actionReportExport;

  public final MaterialCardView actionSelectProject;

  public final MaterialCardView actionSpeciesLibrary;

  public final MaterialCardView actionSpeciesRecognition;

  public final MaterialCardView actionTreeList;

  public final MaterialCardView actionTreeMap;

  /**
   * Not a view but a nested binding, built by IncludeCreatorFooterBinding.bind on the view
   * carrying the appCreatorFooter id; the footer's own views are reached through it.
   */
  public final IncludeCreatorFooterBinding appCreatorFooter;

  public final TextView appTabTitle;

  /**
   * Each bottom tab is stored as three separate fields (the LinearLayout container, its ImageView
   * and its TextView), so a caller can change icon and label directly instead of searching the
   * container.
   */
  public final LinearLayout bottomNav;

  public final LinearLayout bottomTabApp;

  public final ImageView bottomTabAppIcon;

  public final TextView bottomTabAppLabel;

  public final LinearLayout bottomTabLibrary;

  public final ImageView bottomTabLibraryIcon;

  public final TextView bottomTabLibraryLabel;

  public final LinearLayout bottomTabProject;

  public final ImageView bottomTabProjectIcon;

  public final TextView bottomTabProjectLabel;

  public final LinearLayout bottomTabSurvey;

  public final ImageView bottomTabSurveyIcon;

  public final TextView bottomTabSurveyLabel;

  /**
   * Same pattern as appCreatorFooter: a nested IncludeLicensePanelBinding built over the view with
   * the licensePanel id.
   */
  public final IncludeLicensePanelBinding licensePanel;

  /**
   * The four ScrollViews are looked up by id and stored; this class never changes their visibility
   * or content.
   */
  public final ScrollView panelApp;

  public final ScrollView panelLibrary;

  public final ScrollView panelProject;

  public final ScrollView panelSurvey;

  public final TextView projectTabTitle;

  /**
   * selectedProjectCard and surveyProjectCard share the SelectedProjectCardView type but come from
   * different ids, so they are two separate views and updating one does not touch the other.
   */
  public final SelectedProjectCardView selectedProjectCard;

  public final MaterialCardView startSurveyBtn;

  public final SelectedProjectCardView surveyProjectCard;

  public final Button surveySelectProjectBtn;

  public final TextView surveyTabTitle;

  public final TextView updateStatusText;

  /**
   * Stores each argument as given and does no lookups or null checks, so only bind guarantees
   * non-null fields. The argument order must match the call in bind exactly, because many
   * neighbouring parameters share a type and a swapped pair would still compile.
   */
  public ActivityHomeBinding(LinearLayout rootView, TextView aboutAppLink,
      MaterialCardView actionBackupManager,
      MaterialCardView actionCameraSettings,
      MaterialCardView actionCategoryManagement,
      MaterialCardView actionCheckUpdate, MaterialCardView actionExport,
      MaterialCardView actionPhotoCalibration,
      MaterialCardView actionReportExport,
      MaterialCardView actionSelectProject,
      MaterialCardView actionSpeciesLibrary,
      MaterialCardView actionSpeciesRecognition,
      MaterialCardView actionTreeList, MaterialCardView actionTreeMap,
      IncludeCreatorFooterBinding appCreatorFooter, TextView appTabTitle,
      LinearLayout bottomNav, LinearLayout bottomTabApp,
      ImageView bottomTabAppIcon, TextView bottomTabAppLabel,
      LinearLayout bottomTabLibrary, ImageView bottomTabLibraryIcon,
      TextView bottomTabLibraryLabel, LinearLayout bottomTabProject,
      ImageView bottomTabProjectIcon, TextView bottomTabProjectLabel,
      LinearLayout bottomTabSurvey, ImageView bottomTabSurveyIcon,
      TextView bottomTabSurveyLabel, IncludeLicensePanelBinding licensePanel,
      ScrollView panelApp, ScrollView panelLibrary,
      ScrollView panelProject, ScrollView panelSurvey,
      TextView projectTabTitle, SelectedProjectCardView selectedProjectCard,
      MaterialCardView startSurveyBtn,
      SelectedProjectCardView surveyProjectCard,
      Button surveySelectProjectBtn, TextView surveyTabTitle,
      TextView updateStatusText) {
    // The parameter rootView is stored under the field name rootLayout; bind passes the same
    // object it was given, cast to LinearLayout.
    this.rootLayout = rootView;
    this.aboutAppLink = aboutAppLink;
    this.actionBackupManager = actionBackupManager;
    this.actionCameraSettings = actionCameraSettings;
    this.actionCategoryManagement = actionCategoryManagement;
    this.actionCheckUpdate = actionCheckUpdate;
    this.actionExport = actionExport;
    this.actionPhotoCalibration = actionPhotoCalibration;
    this.actionReportExport = actionReportExport;
    this.actionSelectProject = actionSelectProject;
    this.actionSpeciesLibrary = actionSpeciesLibrary;
    this.actionSpeciesRecognition = actionSpeciesRecognition;
    this.actionTreeList = actionTreeList;
    this.actionTreeMap = actionTreeMap;
    this.appCreatorFooter = appCreatorFooter;
    this.appTabTitle = appTabTitle;
    this.bottomNav = bottomNav;
    this.bottomTabApp = bottomTabApp;
    this.bottomTabAppIcon = bottomTabAppIcon;
    this.bottomTabAppLabel = bottomTabAppLabel;
    this.bottomTabLibrary = bottomTabLibrary;
    this.bottomTabLibraryIcon = bottomTabLibraryIcon;
    this.bottomTabLibraryLabel = bottomTabLibraryLabel;
    this.bottomTabProject = bottomTabProject;
    this.bottomTabProjectIcon = bottomTabProjectIcon;
    this.bottomTabProjectLabel = bottomTabProjectLabel;
    this.bottomTabSurvey = bottomTabSurvey;
    this.bottomTabSurveyIcon = bottomTabSurveyIcon;
    this.bottomTabSurveyLabel = bottomTabSurveyLabel;
    this.licensePanel = licensePanel;
    this.panelApp = panelApp;
    this.panelLibrary = panelLibrary;
    this.panelProject = panelProject;
    this.panelSurvey = panelSurvey;
    this.projectTabTitle = projectTabTitle;
    this.selectedProjectCard = selectedProjectCard;
    this.startSurveyBtn = startSurveyBtn;
    this.surveyProjectCard = surveyProjectCard;
    this.surveySelectProjectBtn = surveySelectProjectBtn;
    this.surveyTabTitle = surveyTabTitle;
    this.updateStatusText = updateStatusText;
  }

  /**
   * Shortcut for inflate(inflater, null, false): the tree is created with no parent, so the root
   * element's layout parameters have no parent to be resolved against and nothing is attached.
   */
  public static ActivityHomeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false; with true and a null parent, addView is
   * called on null and throws NullPointerException.
   */
  public static ActivityHomeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets a non-null parent supply layout parameters for the root
    // element. It also returns the new root itself rather than the parent, which is the view bind
    // needs.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // Adding by hand afterwards appends the root as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labeled block acts as a single exit. Each failed lookup breaks out, skipping the return,
   * and the code after the block reports whatever id holds at that moment. Example: if the layout
   * lacks actionExport, id still equals R.id.actionExport, so the message names that resource and
   * no later view is searched.
   */
  public static ActivityHomeBinding bind(View rootView) {
    int id;
    missingId: {
      // id is assigned before each lookup so that a break reports the right view; moving an
      // assignment after its lookup would report the previous view's id instead.
      id = R.id.aboutAppLink;
      // The cast runs before the null check. A null passes the cast and is caught below, but a
      // view of another class carrying this id throws ClassCastException rather than the
      // missing-view message.
      TextView aboutAppLink = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (aboutAppLink == null) {
        break missingId;
      }

      id = R.id.actionBackupManager;
      MaterialCardView actionBackupManager = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (actionBackupManager == null) {
        break missingId;
      }

      id = R.id.actionCameraSettings;
      MaterialCardView actionCameraSettings = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (actionCameraSettings == null) {
        break missingId;
      }

      id = R.id.actionCategoryManagement;
      MaterialCardView actionCategoryManagement = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (actionCategoryManagement == null) {
        break missingId;
      }

      id = R.id.actionCheckUpdate;
      MaterialCardView actionCheckUpdate = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (actionCheckUpdate == null) {
        break missingId;
      }

      id = R.id.actionExport;
      MaterialCardView actionExport = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (actionExport == null) {
        break missingId;
      }

      id = R.id.actionPhotoCalibration;
      MaterialCardView actionPhotoCalibration = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (actionPhotoCalibration == null) {
        break missingId;
      }

      id = R.id.actionReportExport;
      MaterialCardView actionReportExport = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (actionReportExport == null) {
        break missingId;
      }

      id = R.id.actionSelectProject;
      MaterialCardView actionSelectProject = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (actionSelectProject == null) {
        break missingId;
      }

      id = R.id.actionSpeciesLibrary;
      MaterialCardView actionSpeciesLibrary = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (actionSpeciesLibrary == null) {
        break missingId;
      }

      id = R.id.actionSpeciesRecognition;
      MaterialCardView actionSpeciesRecognition = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (actionSpeciesRecognition == null) {
        break missingId;
      }

      id = R.id.actionTreeList;
      MaterialCardView actionTreeList = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (actionTreeList == null) {
        break missingId;
      }

      id = R.id.actionTreeMap;
      MaterialCardView actionTreeMap = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (actionTreeMap == null) {
        break missingId;
      }

      // An included layout is fetched as a plain View and then given to its nested binding's bind,
      // which can throw on its own if one of the footer's required views is missing.
      id = R.id.appCreatorFooter;
      View appCreatorFooter = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (appCreatorFooter == null) {
        break missingId;
      }
      IncludeCreatorFooterBinding binding_appCreatorFooter = IncludeCreatorFooterBinding.bind(appCreatorFooter);

      id = R.id.appTabTitle;
      TextView appTabTitle = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (appTabTitle == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      LinearLayout bottomNav = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.bottomTabApp;
      LinearLayout bottomTabApp = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (bottomTabApp == null) {
        break missingId;
      }

      id = R.id.bottomTabAppIcon;
      ImageView bottomTabAppIcon = (ImageView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (bottomTabAppIcon == null) {
        break missingId;
      }

      id = R.id.bottomTabAppLabel;
      TextView bottomTabAppLabel = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (bottomTabAppLabel == null) {
        break missingId;
      }

      id = R.id.bottomTabLibrary;
      LinearLayout bottomTabLibrary = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (bottomTabLibrary == null) {
        break missingId;
      }

      id = R.id.bottomTabLibraryIcon;
      ImageView bottomTabLibraryIcon = (ImageView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (bottomTabLibraryIcon == null) {
        break missingId;
      }

      id = R.id.bottomTabLibraryLabel;
      TextView bottomTabLibraryLabel = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (bottomTabLibraryLabel == null) {
        break missingId;
      }

      id = R.id.bottomTabProject;
      LinearLayout bottomTabProject = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (bottomTabProject == null) {
        break missingId;
      }

      id = R.id.bottomTabProjectIcon;
      ImageView bottomTabProjectIcon = (ImageView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (bottomTabProjectIcon == null) {
        break missingId;
      }

      id = R.id.bottomTabProjectLabel;
      TextView bottomTabProjectLabel = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (bottomTabProjectLabel == null) {
        break missingId;
      }

      id = R.id.bottomTabSurvey;
      LinearLayout bottomTabSurvey = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (bottomTabSurvey == null) {
        break missingId;
      }

      id = R.id.bottomTabSurveyIcon;
      ImageView bottomTabSurveyIcon = (ImageView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (bottomTabSurveyIcon == null) {
        break missingId;
      }

      id = R.id.bottomTabSurveyLabel;
      TextView bottomTabSurveyLabel = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (bottomTabSurveyLabel == null) {
        break missingId;
      }

      // The root needs no id check because it is the passed view itself, not a search result. A
      // root that is not a LinearLayout fails here with ClassCastException, after every earlier
      // lookup has already succeeded.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.licensePanel;
      View licensePanel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (licensePanel == null) {
        break missingId;
      }
      // Same two-step handling as the footer: the null check above covers the include itself, and
      // IncludeLicensePanelBinding.bind checks the panel's own children.
      IncludeLicensePanelBinding binding_licensePanel = IncludeLicensePanelBinding.bind(licensePanel);

      id = R.id.panelApp;
      ScrollView panelApp = (ScrollView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (panelApp == null) {
        break missingId;
      }

      id = R.id.panelLibrary;
      ScrollView panelLibrary = (ScrollView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (panelLibrary == null) {
        break missingId;
      }

      id = R.id.panelProject;
      ScrollView panelProject = (ScrollView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (panelProject == null) {
        break missingId;
      }

      id = R.id.panelSurvey;
      ScrollView panelSurvey = (ScrollView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (panelSurvey == null) {
        break missingId;
      }

      id = R.id.projectTabTitle;
      TextView projectTabTitle = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (projectTabTitle == null) {
        break missingId;
      }

      id = R.id.selectedProjectCard;
      SelectedProjectCardView selectedProjectCard = (SelectedProjectCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (selectedProjectCard == null) {
        break missingId;
      }

      id = R.id.startSurveyBtn;
      MaterialCardView startSurveyBtn = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (startSurveyBtn == null) {
        break missingId;
      }

      id = R.id.surveyProjectCard;
      SelectedProjectCardView surveyProjectCard = (SelectedProjectCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (surveyProjectCard == null) {
        break missingId;
      }

      id = R.id.surveySelectProjectBtn;
      Button surveySelectProjectBtn = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (surveySelectProjectBtn == null) {
        break missingId;
      }

      id = R.id.surveyTabContent;
      LinearLayout surveyTabContent = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (surveyTabContent == null) {
        break missingId;
      }

      id = R.id.surveyTabTitle;
      TextView surveyTabTitle = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (surveyTabTitle == null) {
        break missingId;
      }

      id = R.id.updateStatusText;
      TextView updateStatusText = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (updateStatusText == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view, so every argument is non-null. The
      // two include fields receive the nested bindings, not the raw views.
      return new ActivityHomeBinding(rootLayout, aboutAppLink, actionBackupManager, actionCameraSettings,
          actionCategoryManagement, actionCheckUpdate, actionExport, actionPhotoCalibration,
          actionReportExport, actionSelectProject, actionSpeciesLibrary, actionSpeciesRecognition,
          actionTreeList, actionTreeMap, binding_appCreatorFooter, appTabTitle, bottomNav,
          bottomTabApp, bottomTabAppIcon, bottomTabAppLabel, bottomTabLibrary, bottomTabLibraryIcon,
          bottomTabLibraryLabel, bottomTabProject, bottomTabProjectIcon, bottomTabProjectLabel,
          bottomTabSurvey, bottomTabSurveyIcon, bottomTabSurveyLabel, binding_licensePanel, panelApp,
          panelLibrary, panelProject, panelSurvey, projectTabTitle, selectedProjectCard,
          startSurveyBtn, surveyProjectCard, surveySelectProjectBtn, surveyTabTitle,
          updateStatusText);
    }
    // Runs only after a break. getResourceName turns the numeric id into its package:type/name
    // form, so the message is readable without looking up the number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying the resource name, not as a null
    // return, so a layout missing any required view cannot produce a binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Narrows the View return type that ViewBinding declares to LinearLayout, so callers get the
   * root's own type without a cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }
}
