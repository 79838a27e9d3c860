/*
 * Binds the activity_plant_recognition layout, whose views come from Material Components, AndroidX
 * and the platform, to typed final fields. inflate builds the tree without attaching it and hands
 * the top view to bind. bind checks each id in sequence, including one the binding keeps no field
 * for, and throws a NullPointerException naming the first id not found. Only a fully resolved set
 * of views reaches the constructor.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * A fixed set of final references with no setters or logic beyond lookup.
 */
public final class ActivityPlantRecognitionBinding implements ViewBinding {
  /**
   * The top view passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCapture;

  @NonNull
  public final MaterialButton btnGallery;

  @NonNull
  public final MaterialButton btnRecognize;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView photosEmpty;

  @NonNull
  public final RecyclerView photosList;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView resultsList;

  @NonNull
  public final MaterialCardView resultsPanel;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Assigns the fields one to one and validates nothing; bind supplies only views that were found.
   */
  public ActivityPlantRecognitionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCapture, @NonNull MaterialButton btnGallery,
      @NonNull MaterialButton btnRecognize, @NonNull NestedScrollView contentScroll,
      @NonNull TextView errorText, @NonNull TextView photosEmpty,
      @NonNull RecyclerView photosList, @NonNull ProgressBar progress,
      @NonNull RecyclerView resultsList, @NonNull MaterialCardView resultsPanel,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.btnGallery = btnGallery;
    this.btnRecognize = btnRecognize;
    this.contentScroll = contentScroll;
    this.errorText = errorText;
    this.photosEmpty = photosEmpty;
    this.photosList = photosList;
    this.progress = progress;
    this.resultsList = resultsList;
    this.resultsPanel = resultsPanel;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityPlantRecognitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlantRecognitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attach is false here. Attaching happens
    // separately, and only when the caller asks and supplies a parent.
    View root = inflater.inflate(R.layout.activity_plant_recognition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups stop at the first null. For example, if the layout lacked both progress and
   * toolbar, only progress would be reported, because toolbar comes later.
   */
  @NonNull
  public static ActivityPlantRecognitionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported below.
    int id;
    // Every break lands after this block with id set to the failing lookup; success returns from
    // inside the block.
    missingId: {
      id = R.id.btnCapture;
      MaterialButton btnCapture = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      MaterialButton btnGallery = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btnRecognize;
      MaterialButton btnRecognize = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (btnRecognize == null) {
        break missingId;
      }

      id = R.id.contentScroll;
      NestedScrollView contentScroll = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.photosEmpty;
      TextView photosEmpty = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (photosEmpty == null) {
        break missingId;
      }

      id = R.id.photosList;
      RecyclerView photosList = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (photosList == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.resultsList;
      RecyclerView resultsList = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (resultsList == null) {
        break missingId;
      }

      id = R.id.resultsPanel;
      MaterialCardView resultsPanel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (resultsPanel == null) {
        break missingId;
      }

      // Required: bind throws here if the layout lacks this id, although the constructor takes no
      // title view.
      id = R.id.resultsTitle;
      TextView resultsTitle = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (resultsTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The LinearLayout cast happens only once every id is found, so a root of another type
      // throws ClassCastException here.
      return new ActivityPlantRecognitionBinding((LinearLayout) rootView, btnCapture, btnGallery,
          btnRecognize, contentScroll, errorText, photosEmpty, photosList, progress, resultsList,
          resultsPanel, toolbar);
    }
    // id is the lookup that gave null, reported as package:type/entry, for example
    // "com.zalvorio.cam:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers of bind and inflate declare nothing. A missing resource entry for id
    // would make getResourceName throw Resources.NotFoundException first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Narrows the interface's View return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
