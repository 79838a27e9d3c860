/*
 * Inflates or wraps the Georgian dropdown item layout, whose root view is itself a TextView, so
 * bind has no child ids to look up and only checks the root's type.
 */
package com.zalvorio.cam.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvorio.cam.R;

public final class ItemDropdownGeorgianBinding {
  @NonNull
  public static ItemDropdownGeorgianBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDropdownGeorgianBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because the view is added to it by
    // hand after inflation.
    View root = inflater.inflate(R.layout.item_dropdown_georgian, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDropdownGeorgianBinding bind(@NonNull View rootView) {
    // The @NonNull annotation does not enforce anything at run time, so this explicit check makes
    // a null root throw with the parameter name as its message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the layout's root is anything other than a TextView.
    TextView view = (TextView) rootView;
    return new ItemDropdownGeorgianBinding();
  }
}
