/*
 * Gives typed access to one report preview page: an ImageView and a TextView label inside a
 * LinearLayout root. inflate creates the layout and defers to bind. bind looks up the image and
 * then the label, throws naming the first one missing, and passes the found views to the
 * constructor. getRoot returns that root.
 */
package com.zalvorio.cam.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvorio.cam.R;

public final class ItemReportPreviewPageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * This field is bound from R.id.previewPageImage, and label is bound from R.id.previewPageLabel;
   * the field names are shorter than the layout ids.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView label;

  /**
   * Stores the views without checking them; bind is the path that verifies each one exists.
   */
  public ItemReportPreviewPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.image = image;
    this.label = label;
  }

  @NonNull
  public static ItemReportPreviewPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportPreviewPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. With attachToParent true the page is added by hand,
    // so parent must not be null.
    View root = inflater.inflate(R.layout.item_report_preview_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportPreviewPageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by name.
    int id;
    // Image is checked before label. If both are missing, id still holds R.id.previewPageImage
    // when control reaches the throw, so only the image is named.
    missingId: {
      id = R.id.previewPageImage;
      ImageView previewPageImage = ViewBindings.findChildViewById(rootView, id);
      if (previewPageImage == null) {
        break missingId;
      }

      id = R.id.previewPageLabel;
      TextView previewPageLabel = ViewBindings.findChildViewById(rootView, id);
      if (previewPageLabel == null) {
        break missingId;
      }

      // Throws ClassCastException when the layout root is not a LinearLayout, and it is reached
      // only after both children were found.
      return new ItemReportPreviewPageBinding((LinearLayout) rootView, previewPageImage,
          previewPageLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
