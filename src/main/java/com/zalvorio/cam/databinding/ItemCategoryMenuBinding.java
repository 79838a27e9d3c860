/*
 * Inflates or wraps the category-menu item layout and requires a meta TextView and a title
 * TextView among its children, plus a LinearLayout root. Both inflate overloads end in bind, which
 * throws with the name of the first missing id. The instance it returns stores no fields.
 */
package com.zalvorio.cam.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvorio.cam.R;

public final class ItemCategoryMenuBinding {
  @NonNull
  public static ItemCategoryMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params at this point; attaching happens on the next lines,
    // and a null parent combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_category_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by name.
    int id;
    // The lookup order decides which id is reported when both children are missing: meta is
    // checked before title, so the message then names categoryMenuMeta.
    missingId: {
      id = R.id.categoryMenuMeta;
      TextView categoryMenuMeta = ViewBindings.findChildViewById(rootView, id);
      if (categoryMenuMeta == null) {
        break missingId;
      }

      id = R.id.categoryMenuTitle;
      TextView categoryMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryMenuTitle == null) {
        break missingId;
      }

      // Fails with ClassCastException when the root view is not a LinearLayout.
      LinearLayout rootView2 = (LinearLayout) rootView;

      return new ItemCategoryMenuBinding();
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
