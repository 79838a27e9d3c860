/*
 * Inflates or wraps the signature manager layout and gives typed access to its views. inflate
 * loads the layout and passes the root to bind, which finds the three add buttons, the list and
 * the title. bind then stores them with the root in one object whose fields never change.
 * Inflating and binding an existing view go through the same checks, so both fail the same way
 * when a view is absent. The root must be a LinearLayout, and getRoot returns it.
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

public final class ActivityReportSignatureManagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button addFromCameraButton;

  @NonNull
  public final Button addFromDrawButton;

  @NonNull
  public final Button addFromGalleryButton;

  @NonNull
  public final RecyclerView signatureList;

  @NonNull
  public final TextView signatureManagerTitle;

  public ActivityReportSignatureManagerBinding(@NonNull LinearLayout rootView,
      @NonNull Button addFromCameraButton, @NonNull Button addFromDrawButton,
      @NonNull Button addFromGalleryButton, @NonNull RecyclerView signatureList,
      @NonNull TextView signatureManagerTitle) {
    this.rootView = rootView;
    this.addFromCameraButton = addFromCameraButton;
    this.addFromDrawButton = addFromDrawButton;
    this.addFromGalleryButton = addFromGalleryButton;
    this.signatureList = signatureList;
    this.signatureManagerTitle = signatureManagerTitle;
  }

  @NonNull
  public static ActivityReportSignatureManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportSignatureManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root; attaching is done by hand
    // below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_report_signature_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportSignatureManagerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the first
    // absent view in the order checked here.
    missingId: {
      id = R.id.addFromCameraButton;
      Button addFromCameraButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (addFromCameraButton == null) {
        break missingId;
      }

      id = R.id.addFromDrawButton;
      Button addFromDrawButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (addFromDrawButton == null) {
        break missingId;
      }

      id = R.id.addFromGalleryButton;
      Button addFromGalleryButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (addFromGalleryButton == null) {
        break missingId;
      }

      id = R.id.signatureList;
      RecyclerView signatureList = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (signatureList == null) {
        break missingId;
      }

      id = R.id.signatureManagerTitle;
      TextView signatureManagerTitle = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (signatureManagerTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException even when every
      // view was found.
      return new ActivityReportSignatureManagerBinding((LinearLayout) rootView, addFromCameraButton,
          addFromDrawButton, addFromGalleryButton, signatureList, signatureManagerTitle);
    }
    // The message carries the full resource name from getResourceName, for example the entry for
    // addFromCameraButton when that button is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
