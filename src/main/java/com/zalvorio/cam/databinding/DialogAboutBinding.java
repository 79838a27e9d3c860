/*
 * Binds the about dialog. bind resolves the creator footer first and wraps it in its own
 * IncludeCreatorFooterBinding, then finds the EULA link TextView. The binding keeps both with the
 * ScrollView root. A missing id ends bind with a NullPointerException naming the first absent
 * resource.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvorio.cam.R;

public final class DialogAboutBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  /**
   * Holds a nested binding rather than a view, so the footer's views are reached through this
   * object.
   */
  @NonNull
  public final IncludeCreatorFooterBinding creatorFooter;

  @NonNull
  public final TextView eulaLink;

  public DialogAboutBinding(@NonNull ScrollView rootView,
      @NonNull IncludeCreatorFooterBinding creatorFooter, @NonNull TextView eulaLink) {
    this.rootView = rootView;
    this.creatorFooter = creatorFooter;
    this.eulaLink = eulaLink;
  }

  @NonNull
  public static DialogAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAboutBinding bind(@NonNull View rootView) {
    // Leaving this block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.aboutCreatorFooter;
      // Looked up as a plain View because it is handed to IncludeCreatorFooterBinding.bind rather
      // than cast here.
      View aboutCreatorFooter = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (aboutCreatorFooter == null) {
        break missingId;
      }
      // The nested bind runs before aboutEulaLink is looked up, so any exception it raises comes
      // out ahead of a missing-link error.
      IncludeCreatorFooterBinding binding_aboutCreatorFooter = IncludeCreatorFooterBinding.bind(aboutCreatorFooter);

      id = R.id.aboutEulaLink;
      TextView eulaLink = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (eulaLink == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws a ClassCastException after both lookups
      // have succeeded.
      return new DialogAboutBinding((ScrollView) rootView, binding_aboutCreatorFooter, eulaLink);
    }
    // Names the id still held in id when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
