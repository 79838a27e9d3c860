package app.core;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.zalvorio.cam.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Coroutine launch and the app's folders on shared storage: "zalvorio cam" holds a folder per
 * project (named after its address) and the "exports" folder that every export is written to.
 */
public final class CoroutineUtils {
    private CoroutineUtils() {}

    public static Job launch(CoroutineScope scope, CoroutineContext context,
                             Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block, int mask) {
        return BuildersKt.launch(scope, context == null ? EmptyCoroutineContext.INSTANCE : context, CoroutineStart.DEFAULT, block);
    }

    public static File appDir() {
        return new File(Environment.getExternalStorageDirectory(), "zalvorio cam");
    }

    public static File projectsDir() {
        return new File(appDir(), "projects");
    }

    /** Keeps letters, digits, spaces, dots and dashes of a name; anything else becomes '_'. */
    public static String sanitizeName(String name) {
        String safe = StringUtils.trim(name.replaceAll("[^\\p{L}\\p{N} ._-]", "_")).toString();
        return safe.isEmpty() ? "project" : safe;
    }

    public static File projectDirectory(String address, String projectId) {
        return new File(projectsDir(), sanitizeName(address));
    }

    public static File exportFolder(String address, String projectId) {
        return new File(appDir(), "exports");
    }

    public static void prepareExportDir() {
        new File(appDir(), "exports").mkdirs();
    }

    /** A new export file named after the project address and the time, with the given extension. */
    public static File exportFile(String address, String projectId, String extension) {
        String stamp = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.ROOT).format(new java.util.Date());
        return new File(exportFolder(address, projectId), sanitizeName(address) + "_" + stamp + "." + extension);
    }

    /** Packs the project's folder, its photos, into a zip in the exports folder and shares it. */
    public static void runExport(Context context, String address, String projectId) {
        try {
            File zip = zipProject(address, projectId);
            FileSharing.shareFile(context, zip);
        } catch (IOException e) {
            Toast.makeText(context, R.string.export_failed_folder, Toast.LENGTH_LONG).show();
        }
    }

    public static void startProjectExport(Context context, String address, String projectId) {
        runExport(context, address, projectId);
    }

    public static File zipProject(String address, String projectId) throws IOException {
        File source = projectDirectory(address, projectId);
        prepareExportDir();
        File zip = exportFile(address, projectId, "zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            addToZip(out, source, source.getName());
        }
        return zip;
    }

    private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (file.isDirectory() && children != null) {
            for (File child : children) addToZip(out, child, name + "/" + child.getName());
            return;
        }
        if (!file.isFile()) return;
        out.putNextEntry(new ZipEntry(name));
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        out.closeEntry();
    }

    /** The failure value of a result that ended with the throwable. */
    public static Object createFailure(Throwable exception) {
        return new ResultFailure(exception);
    }

    /** Rethrows the exception of a failure value, whether made here or by a resumed continuation. */
    public static void throwOnFailure(Object result) {
        if (result instanceof ResultFailure) {
            throw sneakyThrow(((ResultFailure) result).exception);
        }
        ResultKt.throwOnFailure(result);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
