package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;

/**
 * Keeps the root LinearLayout and organOptions. bind checks only that organOptions exists as a
 * RecyclerView and that the root is a LinearLayout.
 */
public final class DialogRecognitionOrganBinding {
  private LinearLayout rootView;

  public RecyclerView organOptions;

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecognitionOrganBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecognitionOrganBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_recognition_organ, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecognitionOrganBinding bind(@NonNull View rootView) {
    // Leaving this block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.organOptions;
      // A view with this id but another class throws ClassCastException here instead of the
      // missing-view message.
      RecyclerView organOptions = (RecyclerView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (organOptions == null) {
        break missingId;
      }

      // The root must be a LinearLayout.
      LinearLayout root = (LinearLayout) rootView;
      // Each instance exposes the bound root and organOptions.
      DialogRecognitionOrganBinding binding = new DialogRecognitionOrganBinding();
      binding.rootView = root;
      binding.organOptions = organOptions;
      return binding;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
