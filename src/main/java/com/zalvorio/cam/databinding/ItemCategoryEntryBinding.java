/*
 * Inflates or wraps the category-entry row layout and checks that its four required children are
 * present: a color dot, edit and delete image buttons, and a text view. Both inflate overloads
 * lead to bind, which looks the ids up in a fixed order and stops at the first one that is absent.
 * The returned instance stores no fields.
 */
package com.zalvorio.cam.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvorio.cam.R;

public final class ItemCategoryEntryBinding {
  @NonNull
  public static ItemCategoryEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the row gets no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params, and attaching happens by hand afterwards,
    // so bind always receives the inflated root. Passing attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.item_category_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryEntryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by name.
    int id;
    // A null lookup breaks out of this labelled block and skips the return, so control falls
    // through to the throw with id still set. For example, if categoryEntryEdit is absent, the
    // message names R.id.categoryEntryEdit, even though the color dot and delete button were
    // found.
    missingId: {
      id = R.id.categoryEntryColorDot;
      View categoryEntryColorDot = ViewBindings.findChildViewById(rootView, id);
      if (categoryEntryColorDot == null) {
        break missingId;
      }

      id = R.id.categoryEntryDelete;
      ImageButton categoryEntryDelete = ViewBindings.findChildViewById(rootView, id);
      if (categoryEntryDelete == null) {
        break missingId;
      }

      id = R.id.categoryEntryEdit;
      ImageButton categoryEntryEdit = ViewBindings.findChildViewById(rootView, id);
      if (categoryEntryEdit == null) {
        break missingId;
      }

      id = R.id.categoryEntryText;
      TextView categoryEntryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryEntryText == null) {
        break missingId;
      }

      // Throws ClassCastException when the layout root is not a LinearLayout, so this check runs
      // only after every child was found.
      LinearLayout rootView2 = (LinearLayout) rootView;

      return new ItemCategoryEntryBinding();
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
