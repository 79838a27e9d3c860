/*
 * Gives typed access to one recognition-result item: four TextViews (confidence, Georgian name,
 * Latin name, rank badge) and a reference-photo ImageView inside a LinearLayout root. Both inflate
 * overloads inflate the layout and call bind, which resolves each child by id in a fixed order.
 * bind throws naming the first id it cannot find and otherwise builds the binding from the views
 * it found. getRoot returns the same root object.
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

public final class ItemRecognitionResultBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView confidence;

  @NonNull
  public final TextView georgianName;

  @NonNull
  public final TextView latinName;

  @NonNull
  public final TextView rankBadge;

  /**
   * This is the only child that is an ImageView; all the other children are TextViews.
   */
  @NonNull
  public final ImageView referencePhoto;

  /**
   * Takes the views in the same order bind finds them and checks none of them, so a direct caller
   * must pass views that belong to the same item.
   */
  public ItemRecognitionResultBinding(@NonNull LinearLayout rootView,
      @NonNull TextView confidence, @NonNull TextView georgianName, @NonNull TextView latinName,
      @NonNull TextView rankBadge, @NonNull ImageView referencePhoto) {
    this.rootView = rootView;
    this.confidence = confidence;
    this.georgianName = georgianName;
    this.latinName = latinName;
    this.rankBadge = rankBadge;
    this.referencePhoto = referencePhoto;
  }

  @NonNull
  public static ItemRecognitionResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecognitionResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation borrows the parent only for layout params. Attaching happens by hand, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_recognition_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecognitionResultBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by name.
    int id;
    // Five lookups share one exit: any null jumps to the throw with id still holding the failing
    // view's id. For example, a missing rankBadge is reported even though confidence, georgianName
    // and latinName were all found.
    missingId: {
      id = R.id.confidence;
      TextView confidence = ViewBindings.findChildViewById(rootView, id);
      if (confidence == null) {
        break missingId;
      }

      id = R.id.georgianName;
      TextView georgianName = ViewBindings.findChildViewById(rootView, id);
      if (georgianName == null) {
        break missingId;
      }

      id = R.id.latinName;
      TextView latinName = ViewBindings.findChildViewById(rootView, id);
      if (latinName == null) {
        break missingId;
      }

      id = R.id.rankBadge;
      TextView rankBadge = ViewBindings.findChildViewById(rootView, id);
      if (rankBadge == null) {
        break missingId;
      }

      id = R.id.referencePhoto;
      ImageView referencePhoto = ViewBindings.findChildViewById(rootView, id);
      if (referencePhoto == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after every child was found, and it throws
      // ClassCastException if the layout root is of another type.
      return new ItemRecognitionResultBinding((LinearLayout) rootView, confidence, georgianName,
          latinName, rankBadge, referencePhoto);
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
