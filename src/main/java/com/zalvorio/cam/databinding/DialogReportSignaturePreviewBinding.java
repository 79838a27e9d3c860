/*
 * Binds the report signature preview dialog. bind finds an apply button, the preview ImageView, a
 * TextInputEditText for the name and a reset button, and the binding keeps them with the
 * LinearLayout root. Lookups run in a fixed order, and the first missing id ends bind with a
 * NullPointerException naming that resource.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvorio.cam.R;
import com.google.android.material.textfield.TextInputEditText;

public final class DialogReportSignaturePreviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound from R.id.signaturePreviewApplyButton. nameInput and resetButton likewise drop the
   * signaturePreview prefix of their ids, while signaturePreviewImage keeps its id's name.
   */
  @NonNull
  public final Button applyButton;

  @NonNull
  public final ImageView signaturePreviewImage;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final Button resetButton;

  /**
   * applyButton and resetButton share the Button type, so swapping them compiles but wires each
   * field to the other view. Keep the order bind uses.
   */
  public DialogReportSignaturePreviewBinding(@NonNull LinearLayout rootView,
      @NonNull Button applyButton, @NonNull ImageView signaturePreviewImage,
      @NonNull TextInputEditText nameInput, @NonNull Button resetButton) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.signaturePreviewImage = signaturePreviewImage;
    this.nameInput = nameInput;
    this.resetButton = resetButton;
  }

  @NonNull
  public static DialogReportSignaturePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, because the addView call would throw a
   * NullPointerException.
   */
  @NonNull
  public static DialogReportSignaturePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_report_signature_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportSignaturePreviewBinding bind(@NonNull View rootView) {
    // Leaving this block means the view with the current id is missing.
    int id;
    // After a break, id holds the first missing view, checked in the order apply button, image,
    // name input, reset button.
    missingId: {
      id = R.id.signaturePreviewApplyButton;
      Button applyButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.signaturePreviewImage;
      ImageView signaturePreviewImage = (ImageView) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (signaturePreviewImage == null) {
        break missingId;
      }

      id = R.id.signaturePreviewNameInput;
      // The view at this id must be a TextInputEditText. A plain EditText there throws a
      // ClassCastException at this cast.
      TextInputEditText nameInput = (TextInputEditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.signaturePreviewResetButton;
      Button resetButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      // The LinearLayout cast of the root happens only once all four views were found.
      return new DialogReportSignaturePreviewBinding((LinearLayout) rootView, applyButton,
          signaturePreviewImage, nameInput, resetButton);
    }
    // Reached only through a break; the message carries the failed id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the LinearLayout root given to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
