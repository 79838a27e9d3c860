/*
 * Turns a file into a content URI and sends it through the system share chooser. The MIME type is
 * picked from the file's extension.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.zalvorio.cam.R;

import java.io.File;
import java.util.Locale;

import kotlin.io.FilesKt;

/** Hands an exported file to another app through the FileProvider (moved here from CalibrationUtils). */
public final class FileSharing {
    private FileSharing() {}

    public static void shareFile(Context context, File file) {
        String mimeType;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");
        // Flag 2 is ApplicationInfo.FLAG_DEBUGGABLE, so the integrity check runs only in
        // non-debuggable builds.
        if ((context.getApplicationInfo().flags & 2) == 0) {
            TileMath.enforceAppIntegrity(context);
            int i = context.getApplicationInfo().flags;
        }
        // FileProvider throws IllegalArgumentException for a file outside its configured paths.
        // The authority here is the package name plus ".fileprovider".
        Uri d = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intrinsics.checkNotNullExpressionValue(d, "getUriForFile(...)");
        String N = FilesKt.getExtension(file);
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        // Lower-cased with a fixed locale so "Report.PDF" matches "pdf" whatever the device
        // language.
        String lowerCase = N.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        switch (lowerCase) {
            case "pdf":
                mimeType = "application/pdf";
                break;
            case "docx":
                mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                break;
            case "xlsx":
                mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                break;
            case "csv":
                mimeType = "text/csv";
                break;
            // Unknown extensions, and files without one, are sent as generic binary data.
            default:
                mimeType = "application/octet-stream";
                break;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(mimeType);
        intent.putExtra("android.intent.extra.STREAM", d);
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the URI.
        intent.addFlags(1);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
    }
}
