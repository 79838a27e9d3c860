/*
 * One ActivityResultCallback serving three launchers of ReportSignatureManagerActivity, chosen by
 * action, so the type of obj follows it: an ActivityResult for 0, a Uri for 1 and a Boolean for
 * any other value. Action 0 refreshes the adapter on a successful result. Action 1 loads a
 * returned Uri and ignores null. Other actions load the activity's photoFile when the result is
 * true and the file exists.
 */
package app.core;

import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.zalvorio.cam.ReportSignatureManagerActivity;

import java.io.File;

public final class SignatureCallback implements ActivityResultCallback<Object> {

    public final int action;

    public final ReportSignatureManagerActivity activity;

    public SignatureCallback(ReportSignatureManagerActivity reportSignatureManagerActivity, int action) {
        this.action = action;
        this.activity = reportSignatureManagerActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        ReportSignatureManagerActivity reportSignatureManagerActivity = this.activity;
        switch (this.action) {
            case 0: {
                ActivityResult result = (ActivityResult) obj;
                int defaultState = ReportSignatureManagerActivity.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(result, "result");
                // -1 is Activity.RESULT_OK, so cancelled results leave the adapter as it is.
                if (result.getResultCode() == -1) {
                    reportSignatureManagerActivity.refreshAdapter();
                }
                break;
            }
            case 1: {
                Uri uri = (Uri) obj;
                int defaultState = ReportSignatureManagerActivity.DEFAULT_STATE;
                if (uri != null) {
                    reportSignatureManagerActivity.loadSignature(uri, false);
                }
                break;
            }
            default: {
                boolean granted = ((Boolean) obj).booleanValue();
                File file = reportSignatureManagerActivity.photoFile;
                // photoFile is read when the result arrives, so it must be set before launching; a
                // true result with no file on disk is ignored.
                if (granted && file != null && file.exists()) {
                    Uri photoUri = Uri.fromFile(file);
                    Intrinsics.checkNotNullExpressionValue(photoUri, "fromFile(...)");
                    reportSignatureManagerActivity.loadSignature(photoUri, true);
                }
                break;
            }
        }
    }
}
