/*
 * Inflates or wraps the field-setting row layout and verifies nine required children: edit and
 * delete buttons, a label, and an enabled row and a required row, each holding its own label and
 * material switch. bind looks them up in a fixed order and throws naming the first one that is
 * absent, and it also requires a LinearLayout root. The returned instance stores no fields.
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
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ItemFieldSettingBinding {
  @NonNull
  public static ItemFieldSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the row has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFieldSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then adding the view by hand keeps the parent's layout
    // params while bind receives the row root. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.item_field_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFieldSettingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by name.
    int id;
    // All nine lookups share one exit: any null leaves the block with id still holding that view's
    // id. For example, a missing fieldRequiredSwitch is reported by its own name even though the
    // eight earlier views were found.
    missingId: {
      id = R.id.fieldDeleteButton;
      ImageButton fieldDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (fieldDeleteButton == null) {
        break missingId;
      }

      id = R.id.fieldEditButton;
      ImageButton fieldEditButton = ViewBindings.findChildViewById(rootView, id);
      if (fieldEditButton == null) {
        break missingId;
      }

      id = R.id.fieldEnabledLabel;
      TextView fieldEnabledLabel = ViewBindings.findChildViewById(rootView, id);
      if (fieldEnabledLabel == null) {
        break missingId;
      }

      // Each row container is checked separately from the switch inside it, so removing either the
      // row or its switch from the layout fails the bind.
      id = R.id.fieldEnabledRow;
      LinearLayout fieldEnabledRow = ViewBindings.findChildViewById(rootView, id);
      if (fieldEnabledRow == null) {
        break missingId;
      }

      id = R.id.fieldEnabledSwitch;
      SwitchMaterial fieldEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fieldEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.fieldLabelText;
      TextView fieldLabelText = ViewBindings.findChildViewById(rootView, id);
      if (fieldLabelText == null) {
        break missingId;
      }

      id = R.id.fieldRequiredLabel;
      TextView fieldRequiredLabel = ViewBindings.findChildViewById(rootView, id);
      if (fieldRequiredLabel == null) {
        break missingId;
      }

      id = R.id.fieldRequiredRow;
      LinearLayout fieldRequiredRow = ViewBindings.findChildViewById(rootView, id);
      if (fieldRequiredRow == null) {
        break missingId;
      }

      id = R.id.fieldRequiredSwitch;
      SwitchMaterial fieldRequiredSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fieldRequiredSwitch == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout; this check is reached only
      // after all nine children were found.
      LinearLayout rootView2 = (LinearLayout) rootView;

      return new ItemFieldSettingBinding();
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // and it throws Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
