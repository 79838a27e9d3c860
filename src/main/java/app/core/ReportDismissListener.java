/*
 * Calls the activity's recycleBitmaps whenever the dialog it is attached to is dismissed, which
 * also covers a cancelled dialog, so the bitmaps are released however it closes.
 */
package app.core;

import android.content.DialogInterface;

import com.zalvorio.cam.ReportSignatureManagerActivity;

public final class ReportDismissListener implements DialogInterface.OnDismissListener {
    public final ReportSignatureManagerActivity activity;

    public ReportDismissListener(ReportSignatureManagerActivity reportSignatureManagerActivity) {
        this.activity = reportSignatureManagerActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.recycleBitmaps();
    }
}
