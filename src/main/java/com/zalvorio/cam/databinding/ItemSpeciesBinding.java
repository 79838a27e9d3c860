/*
 * Gives typed access to one species list item: Georgian and Latin name TextViews and a menu
 * ImageButton inside a LinearLayout root. Both inflate overloads inflate the item and call bind.
 * bind finds each child by id, throws naming the first one missing, and hands the found views to
 * the constructor. getRoot returns the same root.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvorio.cam.R;

public final class ItemSpeciesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView georgianName;

  @NonNull
  public final TextView latinName;

  /**
   * Bound from R.id.speciesMenuBtn, while georgianName and latinName come from speciesGeorgian and
   * speciesLatin; the field names differ from the layout ids.
   */
  @NonNull
  public final ImageButton menuButton;

  /**
   * Stores the views without checks, so a direct caller must pass a matching set; bind is the path
   * that verifies them.
   */
  public ItemSpeciesBinding(@NonNull LinearLayout rootView, @NonNull TextView georgianName,
      @NonNull TextView latinName, @NonNull ImageButton menuButton) {
    this.rootView = rootView;
    this.georgianName = georgianName;
    this.latinName = latinName;
    this.menuButton = menuButton;
  }

  @NonNull
  public static ItemSpeciesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpeciesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching happens by hand; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_species, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpeciesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by name.
    int id;
    // Lookups run Georgian, Latin, then menu, and the first null goes to the throw. If both
    // speciesLatin and speciesMenuBtn are absent, only speciesLatin is named.
    missingId: {
      id = R.id.speciesGeorgian;
      TextView speciesGeorgian = ViewBindings.findChildViewById(rootView, id);
      if (speciesGeorgian == null) {
        break missingId;
      }

      id = R.id.speciesLatin;
      TextView speciesLatin = ViewBindings.findChildViewById(rootView, id);
      if (speciesLatin == null) {
        break missingId;
      }

      id = R.id.speciesMenuBtn;
      ImageButton speciesMenuBtn = ViewBindings.findChildViewById(rootView, id);
      if (speciesMenuBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout; this is reached only after
      // all three children were found.
      return new ItemSpeciesBinding((LinearLayout) rootView, speciesGeorgian, speciesLatin,
          speciesMenuBtn);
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
