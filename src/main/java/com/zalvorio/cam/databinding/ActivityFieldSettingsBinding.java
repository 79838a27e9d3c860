/*
 * Binds the field-settings layout, rooted at a LinearLayout, to a Button, an EditText, a
 * RecyclerView and a MaterialToolbar. The inflate overloads inflate the layout and hand the root
 * to bind. bind looks up the four ids in order and constructs the binding only when all are
 * present; otherwise it throws a NullPointerException naming the first missing one.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.zalvorio.cam.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityFieldSettingsBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final Button addCustomFieldButton;

  public final EditText customFieldLabelInput;

  /**
   * Only the RecyclerView instance is bound; no adapter is set here, so callers must attach one
   * before the list shows items.
   */
  public final RecyclerView fieldSettingsList;

  public final MaterialToolbar fieldSettingsToolbar;

  public static ActivityFieldSettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityFieldSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater derive layout params for the root without attaching it;
    // attaching is done on the next lines and fails if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.activity_field_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityFieldSettingsBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name
    int id;
    missingId: {
      id = R.id.addCustomFieldButton;
      // The cast assumes the layout declares a Button or a subclass at this id; any other class
      // raises ClassCastException before the null check.
      Button addCustomFieldButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (addCustomFieldButton == null) {
        break missingId;
      }

      id = R.id.customFieldLabelInput;
      EditText customFieldLabelInput = (EditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (customFieldLabelInput == null) {
        break missingId;
      }

      id = R.id.fieldSettingsList;
      RecyclerView fieldSettingsList = (RecyclerView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (fieldSettingsList == null) {
        break missingId;
      }

      id = R.id.fieldSettingsToolbar;
      // Last lookup, so a missing toolbar is reported only after the other three views were found
      // and then discarded.
      MaterialToolbar fieldSettingsToolbar = (MaterialToolbar) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (fieldSettingsToolbar == null) {
        break missingId;
      }

      return new ActivityFieldSettingsBinding((LinearLayout) rootView, addCustomFieldButton,
          customFieldLabelInput, fieldSettingsList, fieldSettingsToolbar);
    }
    // Example: if customFieldLabelInput is absent, id holds R.id.customFieldLabelInput and the
    // message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Stores the four views and the root as given, with no null checks; bind calls it only after
   * every lookup succeeded.
   */
  public ActivityFieldSettingsBinding(LinearLayout rootView,
      Button addCustomFieldButton, EditText customFieldLabelInput,
      RecyclerView fieldSettingsList, MaterialToolbar fieldSettingsToolbar) {
    this.rootView = rootView;
    this.addCustomFieldButton = addCustomFieldButton;
    this.customFieldLabelInput = customFieldLabelInput;
    this.fieldSettingsList = fieldSettingsList;
    this.fieldSettingsToolbar = fieldSettingsToolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
