/*
 * Inflates or wraps the profile dropdown item layout. Its root is a single TextView with no
 * children to find, so bind only rejects a null root or a root of the wrong type.
 */
package com.zalvorio.cam.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvorio.cam.R;

public final class ItemDropdownProfileBinding {
  @NonNull
  public static ItemDropdownProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDropdownProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the inflated view is added to parent here by hand, so a null
    // parent fails at that point.
    View root = inflater.inflate(R.layout.item_dropdown_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDropdownProfileBinding bind(@NonNull View rootView) {
    // Annotations alone do not stop a null argument, so this throws early and names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView view = (TextView) rootView;
    return new ItemDropdownProfileBinding();
  }
}
