/*
 * Resets the preview or saves it as a new signature, depending on which constructor built the
 * listener. Reset copies the activity's picked bitmap into previewBitmap and shows the copy. Save
 * writes previewBitmap as a PNG to a fresh file from SignatureStore, records the entry, shows a
 * toast, closes the dialog and refreshes the activity's list.
 */
package app.core;

import android.graphics.Bitmap;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.zalvorio.cam.R;
import com.zalvorio.cam.ReportSignatureManagerActivity;
import com.zalvorio.cam.databinding.DialogReportSignaturePreviewBinding;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Buttons of the signature preview dialog. Made with the activity first it resets the preview to
 * the picked image; made with the binding first it saves the preview as a signature.
 */
public final class SignaturePreviewClickListener implements View.OnClickListener {
    public final ReportSignatureManagerActivity activity;
    public final DialogReportSignaturePreviewBinding binding;
    public final boolean apply;

    public SignaturePreviewClickListener(ReportSignatureManagerActivity activity, DialogReportSignaturePreviewBinding binding) {
        this.activity = activity;
        this.binding = binding;
        this.apply = false;
    }

    public SignaturePreviewClickListener(DialogReportSignaturePreviewBinding binding, ReportSignatureManagerActivity activity) {
        this.activity = activity;
        this.binding = binding;
        this.apply = true;
    }

    @Override
    public final void onClick(View view) {
        if (!apply) {
            if (activity.bitmap == null) return;
            Bitmap old = activity.previewBitmap;
            // The copy is mutable, and activity.bitmap is left untouched, so each reset starts
            // again from the same picked image.
            activity.previewBitmap = activity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
            binding.signaturePreviewImage.setImageBitmap(activity.previewBitmap);
            // The old bitmap is recycled only after the image view has switched to the new one, so
            // the view never draws a recycled bitmap.
            if (old != null) old.recycle();
            return;
        }
        Editable text = binding.nameInput.getText();
        // A null Editable gives an empty name, which the blank check below then replaces with the
        // default name.
        String name = text != null ? StringUtils.trim(text.toString()).toString() : "";
        // A blank name falls back to the default signature name.
        if (StringUtils.isBlank(name)) name = activity.getString(R.string.report_signature_draw_default_name);
        Bitmap preview = activity.previewBitmap;
        // Without a preview nothing is written, and the dialog stays open without a list refresh.
        if (preview == null) return;
        try {
            File file = SignatureStore.createSignatureFile(activity, name);
            // The stream closes before the entry is stored, so the PNG is fully written when the
            // entry that points to it is saved.
            try (FileOutputStream out = new FileOutputStream(file)) {
                preview.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            SignatureStore.saveSignature(activity, new LoadedImage(name, file.getAbsolutePath()));
            Toast.makeText(activity, R.string.report_export_saved, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, R.string.report_export_failed, Toast.LENGTH_SHORT).show();
        }
        if (activity.dialog != null) activity.dialog.dismiss();
        activity.refreshAdapter();
    }
}
