/*
 * Inflates or wraps the report-parcel card layout and checks that its five TextInputEditText
 * inputs (address, area, code, note, owner) and its remove button are present. The card root must
 * be a MaterialCardView. bind throws naming the first missing id, and the instance it returns
 * stores no fields.
 */
package com.zalvorio.cam.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalvorio.cam.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

public final class ItemReportParcelBinding {
  @NonNull
  public static ItemReportParcelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportParcelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; when attachToParent is true, the card is added by
    // hand and parent must not be null.
    View root = inflater.inflate(R.layout.item_report_parcel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportParcelBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by name.
    int id;
    // The checks run from address to remove button, and the first null skips the return. If both
    // parcelNoteInput and parcelOwnerInput are absent, the message names only parcelNoteInput.
    missingId: {
      id = R.id.parcelAddressInput;
      TextInputEditText parcelAddressInput = ViewBindings.findChildViewById(rootView, id);
      if (parcelAddressInput == null) {
        break missingId;
      }

      id = R.id.parcelAreaInput;
      TextInputEditText parcelAreaInput = ViewBindings.findChildViewById(rootView, id);
      if (parcelAreaInput == null) {
        break missingId;
      }

      id = R.id.parcelCodeInput;
      TextInputEditText parcelCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (parcelCodeInput == null) {
        break missingId;
      }

      id = R.id.parcelNoteInput;
      TextInputEditText parcelNoteInput = ViewBindings.findChildViewById(rootView, id);
      if (parcelNoteInput == null) {
        break missingId;
      }

      id = R.id.parcelOwnerInput;
      TextInputEditText parcelOwnerInput = ViewBindings.findChildViewById(rootView, id);
      if (parcelOwnerInput == null) {
        break missingId;
      }

      // The remove button is looked up as a plain Button, so the layout's view with this id must
      // be a Button or a subclass of it.
      id = R.id.removeParcelButton;
      Button removeParcelButton = ViewBindings.findChildViewById(rootView, id);
      if (removeParcelButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the card's root is not a MaterialCardView.
      MaterialCardView rootView2 = (MaterialCardView) rootView;

      return new ItemReportParcelBinding();
    }
    // getResourceName supplies the full resource name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
