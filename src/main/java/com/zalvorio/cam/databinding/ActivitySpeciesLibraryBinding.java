/*
 * Inflates or wraps the species library layout and holds five of its views with the root. Those
 * views are the add button, title, list, scope toggle group and search field. inflate passes the
 * new root to bind, which checks those five views in order and then checks three tab buttons. A
 * binding is built only after all eight lookups succeed. The first view not found stops the checks
 * and raises a NullPointerException naming it. The root must be a LinearLayout, and getRoot
 * returns it.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ActivitySpeciesLibraryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button addCustomSpeciesBtn;

  @NonNull
  public final TextView speciesLibraryTitle;

  @NonNull
  public final RecyclerView speciesList;

  @NonNull
  public final MaterialButtonToggleGroup speciesScopeTabs;

  @NonNull
  public final EditText speciesSearch;

  public ActivitySpeciesLibraryBinding(@NonNull LinearLayout rootView,
      @NonNull Button addCustomSpeciesBtn, @NonNull TextView speciesLibraryTitle,
      @NonNull RecyclerView speciesList, @NonNull MaterialButtonToggleGroup speciesScopeTabs,
      @NonNull EditText speciesSearch) {
    this.rootView = rootView;
    this.addCustomSpeciesBtn = addCustomSpeciesBtn;
    this.speciesLibraryTitle = speciesLibraryTitle;
    this.speciesList = speciesList;
    this.speciesScopeTabs = speciesScopeTabs;
    this.speciesSearch = speciesSearch;
  }

  @NonNull
  public static ActivitySpeciesLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the views without a parent, so the root is left unattached and gets no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpeciesLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done below, and attachToParent
    // true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_species_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpeciesLibraryBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id first, so breaking out of this block leaves id holding the ID that
    // was not found.
    missingId: {
      id = R.id.addCustomSpeciesBtn;
      Button addCustomSpeciesBtn = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (addCustomSpeciesBtn == null) {
        break missingId;
      }

      id = R.id.speciesLibraryTitle;
      TextView speciesLibraryTitle = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (speciesLibraryTitle == null) {
        break missingId;
      }

      id = R.id.speciesList;
      RecyclerView speciesList = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (speciesList == null) {
        break missingId;
      }

      id = R.id.speciesScopeTabs;
      MaterialButtonToggleGroup speciesScopeTabs = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (speciesScopeTabs == null) {
        break missingId;
      }

      id = R.id.speciesSearch;
      EditText speciesSearch = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (speciesSearch == null) {
        break missingId;
      }

      // The scope tabs are only checked for presence, not kept in the binding.
      id = R.id.tabSpeciesAll;
      // A missing tab still aborts bind, even though no field keeps any of the three tabs.
      MaterialButton tabSpeciesAll = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (tabSpeciesAll == null) {
        break missingId;
      }

      id = R.id.tabSpeciesCaucasus;
      MaterialButton tabSpeciesCaucasus = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (tabSpeciesCaucasus == null) {
        break missingId;
      }

      id = R.id.tabSpeciesCurated;
      MaterialButton tabSpeciesCurated = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (tabSpeciesCurated == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException for any other root type, after all the
      // lookups have already passed.
      return new ActivitySpeciesLibraryBinding((LinearLayout) rootView, addCustomSpeciesBtn,
          speciesLibraryTitle, speciesList, speciesScopeTabs, speciesSearch);
    }
    // The message gives the resource name of the first absent view, such as the speciesSearch
    // entry when only the search field is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
