/*
 * Binds the signature drawing layout so callers get typed references to its drawing canvas, colour
 * row, name input, title and four action buttons. inflate creates the tree and hands its root to
 * bind. bind checks eight ids in order and throws with the resource name of the first one missing.
 * Every view it finds goes into a final field, so the binding has a field for each id it requires.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvorio.cam.R;
import com.zalvorio.cam.report.SignatureDrawView;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityReportSignatureDrawBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout signatureColorRow;

  @NonNull
  public final Button signatureDrawCancelButton;

  @NonNull
  public final SignatureDrawView signatureDrawCanvas;

  @NonNull
  public final Button signatureDrawClearButton;

  @NonNull
  public final TextInputEditText signatureDrawNameInput;

  @NonNull
  public final Button signatureDrawSaveButton;

  @NonNull
  public final TextView signatureDrawTitle;

  @NonNull
  public final Button signatureDrawUndoButton;

  /**
   * Assigns the given views and validates nothing; bind is the path that ensures each was found.
   */
  public ActivityReportSignatureDrawBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout signatureColorRow, @NonNull Button signatureDrawCancelButton,
      @NonNull SignatureDrawView signatureDrawCanvas, @NonNull Button signatureDrawClearButton,
      @NonNull TextInputEditText signatureDrawNameInput, @NonNull Button signatureDrawSaveButton,
      @NonNull TextView signatureDrawTitle, @NonNull Button signatureDrawUndoButton) {
    this.rootView = rootView;
    this.signatureColorRow = signatureColorRow;
    this.signatureDrawCancelButton = signatureDrawCancelButton;
    this.signatureDrawCanvas = signatureDrawCanvas;
    this.signatureDrawClearButton = signatureDrawClearButton;
    this.signatureDrawNameInput = signatureDrawNameInput;
    this.signatureDrawSaveButton = signatureDrawSaveButton;
    this.signatureDrawTitle = signatureDrawTitle;
    this.signatureDrawUndoButton = signatureDrawUndoButton;
  }

  @NonNull
  public static ActivityReportSignatureDrawBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportSignatureDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred to the addView call below, so bind sees the same root whether
    // or not it was attached. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_report_signature_draw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportSignatureDrawBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break the message code below can name the one that
    // failed.
    int id;
    // The first null result skips all later lookups and the constructor call. Example: if
    // signatureColorRow and signatureDrawCancelButton are found but signatureDrawCanvas is not, id
    // stays R.id.signatureDrawCanvas.
    missingId: {
      id = R.id.signatureColorRow;
      LinearLayout signatureColorRow = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (signatureColorRow == null) {
        break missingId;
      }

      id = R.id.signatureDrawCancelButton;
      Button signatureDrawCancelButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (signatureDrawCancelButton == null) {
        break missingId;
      }

      id = R.id.signatureDrawCanvas;
      SignatureDrawView signatureDrawCanvas = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (signatureDrawCanvas == null) {
        break missingId;
      }

      id = R.id.signatureDrawClearButton;
      Button signatureDrawClearButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (signatureDrawClearButton == null) {
        break missingId;
      }

      id = R.id.signatureDrawNameInput;
      TextInputEditText signatureDrawNameInput = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (signatureDrawNameInput == null) {
        break missingId;
      }

      id = R.id.signatureDrawSaveButton;
      Button signatureDrawSaveButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (signatureDrawSaveButton == null) {
        break missingId;
      }

      id = R.id.signatureDrawTitle;
      TextView signatureDrawTitle = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (signatureDrawTitle == null) {
        break missingId;
      }

      // The last required id; once it is found, all eight have been found.
      id = R.id.signatureDrawUndoButton;
      Button signatureDrawUndoButton = TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (signatureDrawUndoButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a tree with another outer view type throws
      // ClassCastException here.
      return new ActivityReportSignatureDrawBinding((LinearLayout) rootView, signatureColorRow,
          signatureDrawCancelButton, signatureDrawCanvas, signatureDrawClearButton,
          signatureDrawNameInput, signatureDrawSaveButton, signatureDrawTitle,
          signatureDrawUndoButton);
    }
    // Gives a name such as "com.zalvorio.cam:id/signatureDrawCanvas" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // With several ids absent, only the earliest in lookup order is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root given to bind, cast once when the binding was built.
    return rootView;
  }
}
