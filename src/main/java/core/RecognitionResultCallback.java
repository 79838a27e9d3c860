package core;

import android.view.View;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.core.ActionDispatcher;

import com.zalvorio.cam.PlantRecognitionActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.recognition.PlantOrganType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The recognition screen's activity results by kind: 0 a photo from the camera (its path), 1 a
 * picture picked in the gallery (copied into the cache), 2 the model download screen's answer.
 */
public final class RecognitionResultCallback implements ActivityResultCallback {
    public final PlantRecognitionActivity activity;
    public final int kind;

    public RecognitionResultCallback(PlantRecognitionActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (kind) {
            case 0: {
                ActivityResult answer = (ActivityResult) result;
                Intent data = answer.getData();
                String path = data == null ? null : data.getStringExtra("result_photo_path");
                if (answer.getResultCode() == Activity.RESULT_OK && path != null) {
                    askOrgan(path);
                }
                return;
            }
            case 1: {
                // Nothing picked gives null.
                if (result == null) return;
                File dir = new File(activity.getCacheDir(), "recognition");
                dir.mkdirs();
                File copy = new File(dir, "gallery_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = activity.getContentResolver().openInputStream((Uri) result);
                     OutputStream out = new FileOutputStream(copy)) {
                    in.transferTo(out);
                } catch (Exception e) {
                    activity.binding.errorText.setText(R.string.recognition_err_photo);
                    activity.binding.errorText.setVisibility(View.VISIBLE);
                    return;
                }
                askOrgan(copy.getAbsolutePath());
                return;
            }
            default:
                // Without an installed model the screen closes; with one its views are built now.
                if (((ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
                    activity.setupViews();
                } else {
                    activity.finish();
                }
        }
    }

    /** The new photo joins the list with the organ the user picks. */
    private void askOrgan(String path) {
        activity.showOrganDialog(activity.getString(R.string.recognition_organ_change), PlantOrganType.LEAF,
                new ActionDispatcher(activity, path, 2)::invoke, null);
    }
}
