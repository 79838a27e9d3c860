/*
 * Gives typed access to the recognition-photo item: a thumbnail ImageView, an organ label, a path
 * hint and a remove button, all inside a LinearLayout root. inflate creates the layout and defers
 * to bind, which looks up each child by id and throws with the name of the first one missing. The
 * found views go into the constructor in that same order, and getRoot returns the root for
 * ViewBinding callers.
 */
package com.zalvorio.cam.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvorio.cam.R;

public final class ItemRecognitionPhotoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * This field is filled from the view with id R.id.btnRemove; the field name and the layout id
   * differ, unlike the other fields.
   */
  @NonNull
  public final ImageButton removeButton;

  @NonNull
  public final TextView organLabel;

  @NonNull
  public final TextView pathHint;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Performs no checks, and its argument order must match the order bind passes the views in:
   * remove button, organ label, path hint, thumbnail.
   */
  public ItemRecognitionPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton removeButton, @NonNull TextView organLabel, @NonNull TextView pathHint,
      @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.removeButton = removeButton;
    this.organLabel = organLabel;
    this.pathHint = pathHint;
    this.thumbnail = thumbnail;
  }

  @NonNull
  public static ItemRecognitionPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecognitionPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. With attachToParent true the view is added by hand,
    // so parent must not be null.
    View root = inflater.inflate(R.layout.item_recognition_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecognitionPhotoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by name.
    int id;
    // Lookups run as btnRemove, organLabel, pathHint, thumbnail; the first null jumps to the
    // throw. If both pathHint and thumbnail are missing, only pathHint is named.
    missingId: {
      id = R.id.btnRemove;
      ImageButton btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.organLabel;
      TextView organLabel = ViewBindings.findChildViewById(rootView, id);
      if (organLabel == null) {
        break missingId;
      }

      id = R.id.pathHint;
      TextView pathHint = ViewBindings.findChildViewById(rootView, id);
      if (pathHint == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // The LinearLayout cast runs after all four children were found and throws
      // ClassCastException when the layout root has a different type.
      return new ItemRecognitionPhotoBinding((LinearLayout) rootView, btnRemove, organLabel,
          pathHint, thumbnail);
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
