/*
 * Gives typed access to the project list item: a LinearLayout root holding title, meta and
 * active-badge TextViews. Both inflate overloads inflate the layout and pass the root to bind.
 * bind finds each child by id, throws naming the first one missing, and hands the found views to
 * the constructor. getRoot returns that same root, which fulfils the ViewBinding interface.
 */
package com.zalvorio.cam.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvorio.cam.R;

public final class ItemProjectBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView projectActiveBadge;

  @NonNull
  public final TextView projectMeta;

  @NonNull
  public final TextView projectTitle;

  /**
   * This constructor is public and performs no checks, so callers who build a binding directly
   * must pass views from one row themselves; bind is the path that verifies them.
   */
  public ItemProjectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView projectActiveBadge, @NonNull TextView projectMeta,
      @NonNull TextView projectTitle) {
    this.rootView = rootView;
    this.projectActiveBadge = projectActiveBadge;
    this.projectMeta = projectMeta;
    this.projectTitle = projectTitle;
  }

  @NonNull
  public static ItemProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching is done by hand below, so bind always
    // gets the row root. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProjectBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by name.
    int id;
    // Any null lookup jumps past the return to the throw. For example, if projectMeta is absent,
    // id still equals R.id.projectMeta and the message names it, even though projectActiveBadge
    // was found.
    missingId: {
      id = R.id.projectActiveBadge;
      TextView projectActiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (projectActiveBadge == null) {
        break missingId;
      }

      id = R.id.projectMeta;
      TextView projectMeta = ViewBindings.findChildViewById(rootView, id);
      if (projectMeta == null) {
        break missingId;
      }

      id = R.id.projectTitle;
      TextView projectTitle = ViewBindings.findChildViewById(rootView, id);
      if (projectTitle == null) {
        break missingId;
      }

      // The root is cast only after all three children were found, so a missing child is reported
      // before a wrong root type, which would surface as a ClassCastException.
      return new ItemProjectBinding((LinearLayout) rootView, projectActiveBadge, projectMeta,
          projectTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers get the root without
   * casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
