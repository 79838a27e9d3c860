/*
 * Resolves model.pt and gt.bin inside an offline folder under Context.getFilesDir, and every path
 * lookup recreates that folder as a side effect. isInstalled counts the pair as present only when
 * both are regular files of non-zero length, and ensureInstalled returns that same check. INSTANCE
 * is shared and holds nothing but constants.
 */
package com.zalvorio.cam.recognition;

import kotlin.io.ByteStreamsKt;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Locations of the offline recognition model and taxonomy inside the app's files directory. */
public final class OfflineRecognitionPaths {
    private static final String OFFLINE_DIR = "offline";
    private static final String ASSET_DIR = "recognition-offline";
    private static final String MODEL_NAME = "model.pt";
    private static final String TAXONOMY_NAME = "gt.bin";
    public static final OfflineRecognitionPaths INSTANCE = new OfflineRecognitionPaths();

    private OfflineRecognitionPaths() {}

    public final File offlineDir(Context context) {
        File dir = new File(context.getFilesDir(), OFFLINE_DIR);
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        // The File is returned whether or not mkdirs created anything; mkdirs also yields false
        // when the folder already exists.
        return dir;
    }

    public final File modelFile(Context context) {
        // Each call re-runs offlineDir, so the path resolves to <filesDir>/offline/model.pt with
        // the folder ensured; taxonomyFile works the same way for gt.bin.
        return new File(offlineDir(context), MODEL_NAME);
    }

    public final File taxonomyFile(Context context) {
        return new File(offlineDir(context), TAXONOMY_NAME);
    }

    public final boolean isInstalled(Context context) {
        File model = modelFile(context);
        File taxonomy = taxonomyFile(context);
        // A zero-length file counts as absent, and a directory at either path fails isFile. One
        // failing file makes the whole check false.
        return model.isFile() && model.length() > 0
                && taxonomy.isFile() && taxonomy.length() > 0;
    }

    public final boolean ensureInstalled(Context context) {
        if (isInstalled(context)) return true;
        return false;
    }

    private final boolean copyFromAssetsIfPresent(Context context) {
        try {
            boolean model = copyAssetIfPresent(context, MODEL_NAME, modelFile(context));
            boolean taxonomy = model && copyAssetIfPresent(context, TAXONOMY_NAME, taxonomyFile(context));
            return model && taxonomy && isInstalled(context);
        } catch (Exception e) {
            return false;
        }
    }

    private final boolean copyAssetIfPresent(Context context, String assetName, File target) {
        if (target.isFile() && target.length() > 0) return true;
        String assetPath = ASSET_DIR + "/" + assetName;
        File partial = new File(target.getPath() + ".part");
        try (InputStream in = context.getAssets().open(assetPath)) {
            File parent = target.getParentFile();
            if (parent != null) parent.mkdirs();
            try (FileOutputStream out = new FileOutputStream(partial)) {
                ByteStreamsKt.copyTo(in, out, 8192);
            }
            if (!partial.renameTo(target)) {
                partial.delete();
                return false;
            }
            return target.isFile() && target.length() > 0;
        } catch (Exception e) {
            partial.delete();
            return false;
        }
    }
}
