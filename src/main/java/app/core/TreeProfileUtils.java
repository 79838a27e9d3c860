package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;

import androidx.viewbinding.ViewBindings;

import java.security.MessageDigest;

public final class TreeProfileUtils {

    private TreeProfileUtils() {
    }

    /**
     * Finds the view with the given id among the descendants of rootView (the root's own id is not
     * matched), as the generated view bindings look their views up. Null when there is none.
     */
    public static <T extends View> T findViewByIdDeep(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    /**
     * SHA-256 of the app's first signing certificate, as upper-case hex. Throws when the package
     * carries no signature.
     */
    public static String getSignatureHash(Context context) throws Exception {
        Signature[] signatures = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo.getApkContentsSigners();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
