/*
 * Checks that the cluster picker bottom sheet layout has a title, a hint and a wheel FrameLayout
 * under a LinearLayout root, then returns a binding that holds nothing. The class neither
 * implements ViewBinding nor exposes fields or getRoot, so its only effect is that bind succeeds
 * or throws. A missing id ends bind with a NullPointerException naming the first absent resource.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;

/**
 * The class has no fields, so any two instances are alike; getting one back only means bind's
 * checks passed.
 */
public final class BottomSheetMapClusterPickerBinding {
  @NonNull
  public static BottomSheetMapClusterPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMapClusterPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_map_cluster_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMapClusterPickerBinding bind(@NonNull View rootView) {
    // Leaving this block means the view with the current id is missing.
    int id;
    // id names the view being looked up when a break exits. The error therefore reports the first
    // absent view of clusterPickerHint, clusterPickerTitle and clusterPickerWheel, in that order.
    missingId: {
      id = R.id.clusterPickerHint;
      TextView clusterPickerHint = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (clusterPickerHint == null) {
        break missingId;
      }

      id = R.id.clusterPickerTitle;
      TextView clusterPickerTitle = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (clusterPickerTitle == null) {
        break missingId;
      }

      id = R.id.clusterPickerWheel;
      FrameLayout clusterPickerWheel = (FrameLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (clusterPickerWheel == null) {
        break missingId;
      }

      // The root must be a LinearLayout even though it is not kept.
      LinearLayout root = (LinearLayout) rootView;
      return new BottomSheetMapClusterPickerBinding();
    }
    // Reached only through a break; the resource name of the id that failed goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
