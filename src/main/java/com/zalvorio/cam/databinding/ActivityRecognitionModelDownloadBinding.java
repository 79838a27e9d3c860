/*
 * Binds the recognition model download layout so callers get typed references to its buttons,
 * texts, progress indicator and toolbar. inflate creates the tree and delegates to bind. bind
 * checks eight ids one after another and throws for the first one missing. Every view it finds is
 * stored, so each id it checks has a matching field.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvorio.cam.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ActivityRecognitionModelDownloadBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final TextView progressLabel;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Stores the already-found views without checking them; bind is what guarantees none is null.
   */
  public ActivityRecognitionModelDownloadBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull TextView errorText,
      @NonNull TextView messageText, @NonNull MaterialButton primaryButton,
      @NonNull LinearProgressIndicator progressBar, @NonNull TextView progressLabel,
      @NonNull TextView sizeText, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.errorText = errorText;
    this.messageText = messageText;
    this.primaryButton = primaryButton;
    this.progressBar = progressBar;
    this.progressLabel = progressLabel;
    this.sizeText = sizeText;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityRecognitionModelDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, leaving the root free for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecognitionModelDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching, so the separate addView below decides that. A
    // true attachToParent with a null parent would fail in that call.
    View root = inflater.inflate(R.layout.activity_recognition_model_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecognitionModelDownloadBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so its last value survives a break and names the failed
    // lookup.
    int id;
    // Each null result breaks out before the constructor runs. Example: if cancelButton and
    // errorText are found but messageText is not, id holds R.id.messageText and only that name is
    // reported.
    missingId: {
      id = R.id.cancelButton;
      MaterialButton cancelButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      MaterialButton primaryButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LinearProgressIndicator progressBar = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressLabel;
      TextView progressLabel = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (progressLabel == null) {
        break missingId;
      }

      id = R.id.sizeText;
      TextView sizeText = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different outer view type throws ClassCastException
      // here rather than the missing-id exception.
      return new ActivityRecognitionModelDownloadBinding((LinearLayout) rootView, cancelButton,
          errorText, messageText, primaryButton, progressBar, progressLabel, sizeText, toolbar);
    }
    // Turns the numeric id into a name such as "com.zalvorio.cam:id/progressBar" for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing several of these ids reports just the first in lookup order, starting with
    // cancelButton.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, already cast when the binding was built.
    return rootView;
  }
}
