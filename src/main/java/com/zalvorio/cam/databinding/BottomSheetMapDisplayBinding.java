/*
 * Binds the map display bottom sheet. inflate loads R.layout.bottom_sheet_map_display and passes
 * the root to bind. bind finds the apply button and four SwitchMaterial toggles, and the binding
 * keeps them with the LinearLayout root. Lookups run in a fixed order, and the first missing id
 * ends bind with a NullPointerException naming that resource.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvorio.cam.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class BottomSheetMapDisplayBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound from R.id.mapDisplayApplyButton, not from an id that matches the field name.
   */
  @NonNull
  public final Button applyButton;

  /**
   * Bound from R.id.switchShowNumbers. This field and the other three switch fields move "Switch"
   * from the front of the id to the end of the name, for example switchShowType becomes
   * showTypeSwitch.
   */
  @NonNull
  public final SwitchMaterial showNumbersSwitch;

  @NonNull
  public final SwitchMaterial showPhotoOnMapSwitch;

  @NonNull
  public final SwitchMaterial showSpeciesSwitch;

  @NonNull
  public final SwitchMaterial showTypeSwitch;

  /**
   * All four switch parameters share the SwitchMaterial type, so swapping two of them compiles but
   * attaches each toggle to the wrong field. Keep the order bind uses.
   */
  public BottomSheetMapDisplayBinding(@NonNull LinearLayout rootView, @NonNull Button applyButton,
      @NonNull SwitchMaterial showNumbersSwitch,
      @NonNull SwitchMaterial showPhotoOnMapSwitch, @NonNull SwitchMaterial showSpeciesSwitch,
      @NonNull SwitchMaterial showTypeSwitch) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.showNumbersSwitch = showNumbersSwitch;
    this.showPhotoOnMapSwitch = showPhotoOnMapSwitch;
    this.showSpeciesSwitch = showSpeciesSwitch;
    this.showTypeSwitch = showTypeSwitch;
  }

  @NonNull
  public static BottomSheetMapDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, because addView on a null parent throws a
   * NullPointerException. The inflated root is returned in either case, because inflate itself is
   * never asked to attach.
   */
  @NonNull
  public static BottomSheetMapDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_map_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMapDisplayBinding bind(@NonNull View rootView) {
    // Leaving this block means the view with the current id is missing.
    int id;
    // id tracks the current lookup, so after a break it identifies the first missing view in the
    // order apply button, then the numbers, photo, species and type switches.
    missingId: {
      id = R.id.mapDisplayApplyButton;
      Button applyButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.switchShowNumbers;
      SwitchMaterial showNumbersSwitch = (SwitchMaterial) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (showNumbersSwitch == null) {
        break missingId;
      }

      id = R.id.switchShowPhotoOnMap;
      SwitchMaterial showPhotoOnMapSwitch = (SwitchMaterial) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (showPhotoOnMapSwitch == null) {
        break missingId;
      }

      id = R.id.switchShowSpecies;
      SwitchMaterial showSpeciesSwitch = (SwitchMaterial) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (showSpeciesSwitch == null) {
        break missingId;
      }

      id = R.id.switchShowType;
      SwitchMaterial showTypeSwitch = (SwitchMaterial) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (showTypeSwitch == null) {
        break missingId;
      }

      // The root cast happens only after all five lookups succeed. A root that is not a
      // LinearLayout throws a ClassCastException here rather than the missing-view error.
      return new BottomSheetMapDisplayBinding((LinearLayout) rootView, applyButton,
          showNumbersSwitch, showPhotoOnMapSwitch, showSpeciesSwitch, showTypeSwitch);
    }
    // getResourceName gives the id's package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the LinearLayout root that was given to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
