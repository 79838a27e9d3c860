/*
 * Inflates or wraps the organ-pick item layout, whose root is a lone TextView; bind rejects a null
 * root and checks the root's type.
 */
package com.zalvorio.cam.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvorio.cam.R;

public final class ItemOrganPickBinding {
  @NonNull
  public static ItemOrganPickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrganPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent together with attachToParent true fails at the addView on the following line.
    View root = inflater.inflate(R.layout.item_organ_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrganPickBinding bind(@NonNull View rootView) {
    // Makes a null root fail with a message that names the parameter, because the annotation is
    // not checked at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a TextView.
    TextView view = (TextView) rootView;
    return new ItemOrganPickBinding();
  }
}
