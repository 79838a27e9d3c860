/*
 * Binds the tree map screen's layout to typed view references. inflate loads
 * R.layout.activity_tree_map and passes the root to bind. bind then looks up each required id in a
 * fixed order and builds a binding only when every view is found. The binding keeps the root
 * FrameLayout and final references to the map view, the Google map container, both layer rows, the
 * layer and filter buttons, the top overlay and the info panel's views. A missing id stops bind
 * with a NullPointerException naming the first missing resource. A view of the wrong class fails
 * its cast with a ClassCastException instead.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvorio.cam.R;
import com.google.android.material.card.MaterialCardView;

import org.osmdroid.views.MapView;

/**
 * Implements ViewBinding so callers reach the root through getRoot. Every field is final and
 * assigned once in the constructor, so a binding keeps pointing at the view tree it was built
 * from.
 */
public final class ActivityTreeMapBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout googleLayerRow;

  @NonNull
  public final FrameLayout googleMapContainer;

  /**
   * Bound from R.id.layerGoogleSatelliteButton. This field and the next five layer button fields
   * drop the layer prefix that their ids carry, so search by id rather than by field name.
   */
  @NonNull
  public final Button googleSatelliteButton;

  @NonNull
  public final Button hybridButton;

  @NonNull
  public final Button naprWmsButton;

  @NonNull
  public final Button normalButton;

  @NonNull
  public final Button osmButton;

  @NonNull
  public final Button satelliteButton;

  /**
   * The only ImageButton in the binding; the other buttons are plain Button instances, and bind
   * casts to match.
   */
  @NonNull
  public final ImageButton mapBackButton;

  @NonNull
  public final Button mapFilterButton;

  /**
   * A different view from mapFilterButton with its own id, and bind requires both to exist.
   */
  @NonNull
  public final Button mapFilterButtonGoogle;

  @NonNull
  public final TextView mapGpsSummary;

  @NonNull
  public final Button mapInfoCloseButton;

  @NonNull
  public final TextView mapInfoDistance;

  @NonNull
  public final Button mapInfoEditButton;

  @NonNull
  public final Button mapInfoGrantPermissionButton;

  @NonNull
  public final TextView mapInfoLifeForm;

  @NonNull
  public final TextView mapInfoLiveGpsAccuracy;

  @NonNull
  public final TextView mapInfoLiveHint;

  /**
   * The info panel and mapTopOverlay are both MaterialCardView, so the layout must use that class,
   * or a subclass, at both ids for the casts in bind to pass.
   */
  @NonNull
  public final MaterialCardView mapInfoPanel;

  @NonNull
  public final TextView mapInfoPermissionMessage;

  @NonNull
  public final ImageView mapInfoPhoto;

  @NonNull
  public final TextView mapInfoPhotoLocationAccuracy;

  @NonNull
  public final TextView mapInfoProximityHint;

  @NonNull
  public final TextView mapInfoSelectedTitle;

  @NonNull
  public final TextView mapInfoSpecies;

  @NonNull
  public final TextView mapInfoTreeNumber;

  @NonNull
  public final TextView mapStatusMessage;

  @NonNull
  public final MaterialCardView mapTopOverlay;

  /**
   * An osmdroid MapView, unlike the Android framework and Material types of the other fields.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final LinearLayout osmLayerRow;

  /**
   * The parameters must follow the same order that bind passes them in. Many parameters share the
   * Button or TextView type, so swapping two of them still compiles but binds the wrong view to a
   * field.
   */
  public ActivityTreeMapBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout googleLayerRow, @NonNull FrameLayout googleMapContainer,
      @NonNull Button googleSatelliteButton, @NonNull Button hybridButton,
      @NonNull Button naprWmsButton, @NonNull Button normalButton, @NonNull Button osmButton,
      @NonNull Button satelliteButton, @NonNull ImageButton mapBackButton,
      @NonNull Button mapFilterButton, @NonNull Button mapFilterButtonGoogle,
      @NonNull TextView mapGpsSummary, @NonNull Button mapInfoCloseButton,
      @NonNull TextView mapInfoDistance, @NonNull Button mapInfoEditButton,
      @NonNull Button mapInfoGrantPermissionButton, @NonNull TextView mapInfoLifeForm,
      @NonNull TextView mapInfoLiveGpsAccuracy, @NonNull TextView mapInfoLiveHint,
      @NonNull MaterialCardView mapInfoPanel, @NonNull TextView mapInfoPermissionMessage,
      @NonNull ImageView mapInfoPhoto, @NonNull TextView mapInfoPhotoLocationAccuracy,
      @NonNull TextView mapInfoProximityHint, @NonNull TextView mapInfoSelectedTitle,
      @NonNull TextView mapInfoSpecies, @NonNull TextView mapInfoTreeNumber,
      @NonNull TextView mapStatusMessage, @NonNull MaterialCardView mapTopOverlay,
      @NonNull MapView mapView, @NonNull LinearLayout osmLayerRow) {
    this.rootView = rootView;
    this.googleLayerRow = googleLayerRow;
    this.googleMapContainer = googleMapContainer;
    this.googleSatelliteButton = googleSatelliteButton;
    this.hybridButton = hybridButton;
    this.naprWmsButton = naprWmsButton;
    this.normalButton = normalButton;
    this.osmButton = osmButton;
    this.satelliteButton = satelliteButton;
    this.mapBackButton = mapBackButton;
    this.mapFilterButton = mapFilterButton;
    this.mapFilterButtonGoogle = mapFilterButtonGoogle;
    this.mapGpsSummary = mapGpsSummary;
    this.mapInfoCloseButton = mapInfoCloseButton;
    this.mapInfoDistance = mapInfoDistance;
    this.mapInfoEditButton = mapInfoEditButton;
    this.mapInfoGrantPermissionButton = mapInfoGrantPermissionButton;
    this.mapInfoLifeForm = mapInfoLifeForm;
    this.mapInfoLiveGpsAccuracy = mapInfoLiveGpsAccuracy;
    this.mapInfoLiveHint = mapInfoLiveHint;
    this.mapInfoPanel = mapInfoPanel;
    this.mapInfoPermissionMessage = mapInfoPermissionMessage;
    this.mapInfoPhoto = mapInfoPhoto;
    this.mapInfoPhotoLocationAccuracy = mapInfoPhotoLocationAccuracy;
    this.mapInfoProximityHint = mapInfoProximityHint;
    this.mapInfoSelectedTitle = mapInfoSelectedTitle;
    this.mapInfoSpecies = mapInfoSpecies;
    this.mapInfoTreeNumber = mapInfoTreeNumber;
    this.mapStatusMessage = mapStatusMessage;
    this.mapTopOverlay = mapTopOverlay;
    this.mapView = mapView;
    this.osmLayerRow = osmLayerRow;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityTreeMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params for the inflated root. If attachToParent is true, parent
   * must not be null, because the addView call below would throw a NullPointerException.
   */
  @NonNull
  public static ActivityTreeMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately means inflate returns the layout root itself.
    // With true, inflate would return the parent, and bind would then look for ids under the wrong
    // view.
    View root = inflater.inflate(R.layout.activity_tree_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView. If an id is missing, the exception is thrown after the root has
    // already been attached to parent.
    return bind(root);
  }

  /**
   * Works on any view tree that contains these ids, not only one created by inflate. The view
   * passed in must itself be a FrameLayout, or the cast before the constructor call fails.
   */
  @NonNull
  public static ActivityTreeMapBinding bind(@NonNull View rootView) {
    // Leaving this block means the view with the current id is missing.
    int id;
    // id is set before each lookup, so when a break leaves the block it still holds the id that
    // was not found. Lookups run in the listed order, so only the first missing view is reported;
    // for example, with both mapGpsSummary and mapView absent, the error names mapGpsSummary.
    missingId: {
      id = R.id.googleLayerRow;
      LinearLayout googleLayerRow = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (googleLayerRow == null) {
        break missingId;
      }

      id = R.id.googleMapContainer;
      FrameLayout googleMapContainer = (FrameLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (googleMapContainer == null) {
        break missingId;
      }

      id = R.id.layerGoogleSatelliteButton;
      Button googleSatelliteButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (googleSatelliteButton == null) {
        break missingId;
      }

      id = R.id.layerHybridButton;
      Button hybridButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (hybridButton == null) {
        break missingId;
      }

      id = R.id.layerNaprWmsButton;
      Button naprWmsButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (naprWmsButton == null) {
        break missingId;
      }

      id = R.id.layerNormalButton;
      Button normalButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (normalButton == null) {
        break missingId;
      }

      id = R.id.layerOsmButton;
      Button osmButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (osmButton == null) {
        break missingId;
      }

      id = R.id.layerSatelliteButton;
      Button satelliteButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (satelliteButton == null) {
        break missingId;
      }

      id = R.id.mapBackButton;
      ImageButton mapBackButton = (ImageButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapBackButton == null) {
        break missingId;
      }

      id = R.id.mapFilterButton;
      Button mapFilterButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapFilterButton == null) {
        break missingId;
      }

      id = R.id.mapFilterButtonGoogle;
      Button mapFilterButtonGoogle = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapFilterButtonGoogle == null) {
        break missingId;
      }

      id = R.id.mapGpsSummary;
      TextView mapGpsSummary = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapGpsSummary == null) {
        break missingId;
      }

      id = R.id.mapInfoCloseButton;
      Button mapInfoCloseButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoCloseButton == null) {
        break missingId;
      }

      // mapInfoCondition must exist for bind to succeed, even though it is not passed to the
      // constructor and no field holds it.
      id = R.id.mapInfoCondition;
      TextView mapInfoCondition = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoCondition == null) {
        break missingId;
      }

      id = R.id.mapInfoDistance;
      TextView mapInfoDistance = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoDistance == null) {
        break missingId;
      }

      id = R.id.mapInfoEditButton;
      Button mapInfoEditButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoEditButton == null) {
        break missingId;
      }

      id = R.id.mapInfoGrantPermissionButton;
      Button mapInfoGrantPermissionButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoGrantPermissionButton == null) {
        break missingId;
      }

      id = R.id.mapInfoLifeForm;
      TextView mapInfoLifeForm = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoLifeForm == null) {
        break missingId;
      }

      id = R.id.mapInfoLiveGpsAccuracy;
      TextView mapInfoLiveGpsAccuracy = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoLiveGpsAccuracy == null) {
        break missingId;
      }

      id = R.id.mapInfoLiveHint;
      TextView mapInfoLiveHint = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoLiveHint == null) {
        break missingId;
      }

      // Like mapInfoCondition, mapInfoNote must exist for bind to succeed but is not kept.
      id = R.id.mapInfoNote;
      TextView mapInfoNote = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoNote == null) {
        break missingId;
      }

      id = R.id.mapInfoPanel;
      MaterialCardView mapInfoPanel = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoPanel == null) {
        break missingId;
      }

      id = R.id.mapInfoPermissionMessage;
      TextView mapInfoPermissionMessage = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoPermissionMessage == null) {
        break missingId;
      }

      id = R.id.mapInfoPhoto;
      ImageView mapInfoPhoto = (ImageView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoPhoto == null) {
        break missingId;
      }

      id = R.id.mapInfoPhotoLocationAccuracy;
      TextView mapInfoPhotoLocationAccuracy = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoPhotoLocationAccuracy == null) {
        break missingId;
      }

      id = R.id.mapInfoProximityHint;
      TextView mapInfoProximityHint = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoProximityHint == null) {
        break missingId;
      }

      id = R.id.mapInfoSelectedTitle;
      TextView mapInfoSelectedTitle = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoSelectedTitle == null) {
        break missingId;
      }

      id = R.id.mapInfoSpecies;
      TextView mapInfoSpecies = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoSpecies == null) {
        break missingId;
      }

      id = R.id.mapInfoTreeNumber;
      TextView mapInfoTreeNumber = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapInfoTreeNumber == null) {
        break missingId;
      }

      id = R.id.mapStatusMessage;
      TextView mapStatusMessage = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapStatusMessage == null) {
        break missingId;
      }

      id = R.id.mapTopOverlay;
      MaterialCardView mapTopOverlay = (MaterialCardView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapTopOverlay == null) {
        break missingId;
      }

      // A view of another class at R.id.mapView throws a ClassCastException at this cast, before
      // the null check is reached. A cast of null passes, so the null check still catches an
      // absent view.
      id = R.id.mapView;
      MapView mapView = (MapView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.osmLayerRow;
      LinearLayout osmLayerRow = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (osmLayerRow == null) {
        break missingId;
      }

      // Reached only when all 33 lookups found a view. Thirty-one of them, plus the root, go to
      // the constructor.
      return new ActivityTreeMapBinding((FrameLayout) rootView, googleLayerRow, googleMapContainer,
          googleSatelliteButton, hybridButton, naprWmsButton, normalButton, osmButton,
          satelliteButton, mapBackButton, mapFilterButton, mapFilterButtonGoogle, mapGpsSummary,
          mapInfoCloseButton, mapInfoDistance, mapInfoEditButton, mapInfoGrantPermissionButton,
          mapInfoLifeForm, mapInfoLiveGpsAccuracy, mapInfoLiveHint, mapInfoPanel,
          mapInfoPermissionMessage, mapInfoPhoto, mapInfoPhotoLocationAccuracy, mapInfoProximityHint,
          mapInfoSelectedTitle, mapInfoSpecies, mapInfoTreeNumber, mapStatusMessage, mapTopOverlay,
          mapView, osmLayerRow);
    }
    // Runs only after a break. getResourceName turns the id into its package:type/entry form, so a
    // missing mapView produces a message ending in id/mapView.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so no caller can receive a binding with an absent
    // required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the same FrameLayout that was handed to bind; after inflate this is the layout's root.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
