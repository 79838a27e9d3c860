/*
 * Gives typed access to a report-signature card: a name TextView, a default badge, a thumbnail
 * ImageView and a menu ImageView inside a MaterialCardView root. Both inflate overloads inflate
 * the card and call bind. bind resolves the four children in order, throws naming the first one
 * missing, and builds the binding from what it found. getRoot returns the card.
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
import android.widget.TextView;

import com.zalvorio.cam.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemReportSignatureBinding implements ViewBinding {
  /**
   * The root is typed as a MaterialCardView rather than a LinearLayout, so getRoot returns that
   * type as well.
   */
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final TextView defaultBadge;

  /**
   * This field is bound from R.id.signatureItemMenu and is an ImageView, not a button.
   */
  @NonNull
  public final ImageView itemMenu;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final ImageView thumb;

  /**
   * No checks are made here, and the argument order must match bind's order: badge, menu, name,
   * thumbnail.
   */
  public ItemReportSignatureBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView defaultBadge, @NonNull ImageView itemMenu, @NonNull TextView itemName,
      @NonNull ImageView thumb) {
    this.rootView = rootView;
    this.defaultBadge = defaultBadge;
    this.itemMenu = itemMenu;
    this.itemName = itemName;
    this.thumb = thumb;
  }

  @NonNull
  public static ItemReportSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params. When attachToParent is true, the card is added by
    // hand and parent must not be null.
    View root = inflater.inflate(R.layout.item_report_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportSignatureBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by name.
    int id;
    // The first null among the four lookups jumps to the throw. For example, a missing
    // signatureItemName is reported while the badge and menu found before it are discarded.
    missingId: {
      id = R.id.signatureDefaultBadge;
      TextView signatureDefaultBadge = ViewBindings.findChildViewById(rootView, id);
      if (signatureDefaultBadge == null) {
        break missingId;
      }

      id = R.id.signatureItemMenu;
      ImageView signatureItemMenu = ViewBindings.findChildViewById(rootView, id);
      if (signatureItemMenu == null) {
        break missingId;
      }

      id = R.id.signatureItemName;
      TextView signatureItemName = ViewBindings.findChildViewById(rootView, id);
      if (signatureItemName == null) {
        break missingId;
      }

      id = R.id.signatureThumb;
      ImageView signatureThumb = ViewBindings.findChildViewById(rootView, id);
      if (signatureThumb == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a MaterialCardView; this check runs
      // only after all four children were found.
      return new ItemReportSignatureBinding((MaterialCardView) rootView, signatureDefaultBadge,
          signatureItemMenu, signatureItemName, signatureThumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }
}
