/*
 * Lists saved signatures and adds new ones that are drawn, picked from the gallery or taken with
 * the camera. The list is reloaded from SignatureStore in onCreate and again in every onResume.
 * loadSignature decodes an image from a content Uri and keeps both the decoded bitmap and a
 * preview copy. It then shows a dialog where the signature can be named and applied. Each of the
 * three activity-result launchers reports to a SignatureCallback told apart by an integer.
 * onDestroy releases the bitmaps and the dialog.
 */
package com.zalvorio.cam;

import app.core.ReportListMenus;
import app.core.MaterialDialogBuilder;
import app.core.BackupAdapter;
import app.core.BitmapTools;
import app.core.SignatureStore;
import app.core.DialogParams;
import app.core.MathUtils;
import app.core.ReportDismissListener;
import app.core.ResultContract;
import app.core.SignatureCallback;
import app.core.SignatureManagerClickListener;
import app.core.SignaturePreviewClickListener;
import shared.AppHelpers;

import android.app.Dialog;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvorio.cam.databinding.ActivityReportSignatureManagerBinding;
import com.zalvorio.cam.databinding.DialogReportSignaturePreviewBinding;

import java.io.File;
import java.io.InputStream;

public final class ReportSignatureManagerActivity extends AppCompatActivity {

    public static int DEFAULT_STATE;

    public ActivityReportSignatureManagerBinding binding;

    public BackupAdapter adapter;
    public AlertDialog dialog;
    /**
     * Holds the full decoded image from the last loadSignature call, while previewBitmap holds the
     * separate copy shown in the dialog. recycleBitmaps frees both.
     */
    public Bitmap bitmap;
    public Bitmap previewBitmap;
    public File photoFile;

    /**
     * These are registered as field initializers because registerForActivityResult must be called
     * before the activity is started.
     */
    public final ActivityResultLauncher cameraLauncher = registerForActivityResult(new ResultContract(3), new SignatureCallback(this, 0));
    public final ActivityResultLauncher pickImageLauncher = registerForActivityResult(new ResultContract(0), new SignatureCallback(this, 1));
    public final ActivityResultLauncher pickDocumentLauncher = registerForActivityResult(new ResultContract(4), new SignatureCallback(this, 2));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityReportSignatureManagerBinding inflate = ActivityReportSignatureManagerBinding.inflate(getLayoutInflater());
        binding = inflate;
        setContentView(inflate.getRoot());
        AppHelpers.applyEdgeToEdge(this);
        AppHelpers.applyInsetsPadding(this.binding.signatureManagerTitle, false, false, getResources().getDimensionPixelSize(R.dimen.padding_screen), 0, 954);
        adapter = new BackupAdapter(new ReportListMenus(this, 2));
        this.binding.signatureList.setLayoutManager(new LinearLayoutManager(this));
        this.binding.signatureList.setAdapter(adapter);
        this.binding.addFromDrawButton.setOnClickListener(new SignatureManagerClickListener(this, 0));
        this.binding.addFromGalleryButton.setOnClickListener(new SignatureManagerClickListener(this, 1));
        this.binding.addFromCameraButton.setOnClickListener(new SignatureManagerClickListener(this, 2));
        refreshAdapter();
    }

    @Override
    public final void onDestroy() {
        recycleBitmaps();
        AlertDialog alertDialog = dialog;
        // Dismissing here keeps the dialog's window from leaking when the activity goes away while
        // the dialog is shown.
        if (alertDialog != null) alertDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshAdapter();
    }

    /**
     * Both fields are set to null after recycling, so a second call finds nothing to recycle.
     */
    public final void recycleBitmaps() {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) bitmap.recycle();
        this.bitmap = null;
        Bitmap preview = previewBitmap;
        if (preview != null) preview.recycle();
        previewBitmap = null;
    }

    public final void loadSignature(Uri uri, boolean prefillName) {
        ContentResolver contentResolver = getContentResolver();
        try {
            // Frees any bitmaps from an earlier load before the new image is decoded.
            recycleBitmaps();
            Bitmap bitmap = null;
            // openInputStream can return null, and decodeStream returns null for data it cannot
            // decode. In either case bitmap stays null and the toast below is shown instead of the
            // dialog. A FileNotFoundException reaches the outer catch and is rethrown unchecked.
            InputStream openInputStream = contentResolver.openInputStream(uri);
            Throwable failure = null;
            if (openInputStream != null) {
                try {
                    bitmap = BitmapFactory.decodeStream(openInputStream);
                } catch (Throwable caught) {
                    // Recorded so that closeFinally can close the stream without hiding the
                    // decoding error.
                    failure = caught;
                    throw caught;
                } finally {
                    MathUtils.closeFinally(openInputStream, failure);
                }
            }
            if (bitmap != null) {
                this.bitmap = bitmap;
                // The preview is built from a mutable ARGB_8888 copy, so the original decode stays
                // in this.bitmap, apart from previewBitmap.
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                previewBitmap = BitmapTools.wrap(copy).bitmap;
                DialogReportSignaturePreviewBinding inflate = DialogReportSignaturePreviewBinding.inflate(getLayoutInflater());
                // With prefillName set, the name field starts with a fixed default name; otherwise
                // it starts empty.
                inflate.nameInput.setText(prefillName ? "ხელმოწერა" : "");
                inflate.signaturePreviewImage.setImageBitmap(previewBitmap);
                // Reset and apply use different constructors of SignaturePreviewClickListener,
                // told apart by the order of their arguments.
                inflate.resetButton.setOnClickListener(new SignaturePreviewClickListener(this, inflate));
                MaterialDialogBuilder materialAlertDialogBuilder = new MaterialDialogBuilder(this);
                DialogParams dialogParams = (DialogParams) materialAlertDialogBuilder.params;
                dialogParams.view = inflate.getRoot();
                dialogParams.onDismissListener = new ReportDismissListener(this);
                dialog = materialAlertDialogBuilder.create();
                inflate.applyButton.setOnClickListener(new SignaturePreviewClickListener(inflate, this));
                Dialog dialog = this.dialog;
                if (dialog != null) {
                    dialog.show();
                    return;
                }
                return;
            }
            Toast.makeText(this, R.string.report_export_failed, Toast.LENGTH_SHORT).show();
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public final void refreshAdapter() {
        BackupAdapter adapter = this.adapter;
        // The signature list is stored in the adapter's semanticLabel field. The whole list is
        // then rebound, because no changed positions are worked out.
        adapter.semanticLabel = SignatureStore.getSignatures(this);
        adapter.notifyDataSetChanged();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
