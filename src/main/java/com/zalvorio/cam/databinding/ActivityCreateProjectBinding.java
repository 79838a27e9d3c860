/*
 * Wraps the inflated create-project layout, whose root must be a ScrollView, with typed references
 * to its two EditText inputs and its Button. Both inflate overloads end in bind, which looks up
 * each required id in turn and builds the instance only when all three are found. If one is
 * missing, bind throws a NullPointerException naming the first missing id.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

import com.zalvorio.cam.R;

public final class ActivityCreateProjectBinding implements ViewBinding {
  public final ScrollView rootView;

  public final EditText addressInput;

  public final EditText cadastralInput;

  public final Button createButton;

  /**
   * Shortcut with no parent, so the root is attached nowhere and gets no layout params from a
   * parent.
   */
  public static ActivityCreateProjectBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCreateProjectBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params for the
    // root from it. The view is added to the parent by hand below, so attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_create_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCreateProjectBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name
    int id;
    missingId: {
      id = R.id.addressInput;
      EditText addressInput = (EditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.cadastralInput;
      EditText cadastralInput = (EditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (cadastralInput == null) {
        break missingId;
      }

      id = R.id.createButton;
      Button createButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      return new ActivityCreateProjectBinding((ScrollView) rootView, addressInput, cadastralInput,
          createButton);
    }
    // Reached only through a break, with id still holding the id of the view that was null;
    // getResourceName turns it into the full package:type/entry name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public ActivityCreateProjectBinding(ScrollView rootView,
      EditText addressInput, EditText cadastralInput,
      Button createButton) {
    this.rootView = rootView;
    this.addressInput = addressInput;
    this.cadastralInput = cadastralInput;
    this.createButton = createButton;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }
}
