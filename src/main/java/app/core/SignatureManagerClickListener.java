package app.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.zalvorio.cam.ReportSignatureDrawActivity;
import com.zalvorio.cam.ReportSignatureManagerActivity;

import java.io.File;

/**
 * Add buttons of the signature list: 0 draws a signature, 1 picks an image from the gallery,
 * 2 takes a photo into a file that the camera app writes through the FileProvider.
 */
public final class SignatureManagerClickListener implements View.OnClickListener {
    public final ReportSignatureManagerActivity activity;
    public final int action;

    public SignatureManagerClickListener(ReportSignatureManagerActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.cameraLauncher.launch(new Intent(activity, ReportSignatureDrawActivity.class));
                return;
            case 1:
                activity.pickImageLauncher.launch("image/*");
                return;
            default:
                File dir = new File(activity.getCacheDir(), "signature_photos");
                dir.mkdirs();
                activity.photoFile = new File(dir, "signature_" + System.currentTimeMillis() + ".jpg");
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", activity.photoFile);
                activity.pickDocumentLauncher.launch(uri);
        }
    }
}
