package app.core;

import java.io.File;
import java.io.IOException;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/** File helpers of the Kotlin standard library, called from Java and Kotlin under one name. */
public final class BackupFiles {
    private BackupFiles() {}

    public static String read(File file) throws IOException {
        return FilesKt.readText(file, Charsets.UTF_8);
    }

    public static String readText(File file) throws IOException {
        return FilesKt.readText(file, Charsets.UTF_8);
    }

    public static void write(File file, String text) throws IOException {
        FilesKt.writeText(file, text, Charsets.UTF_8);
    }

    /** Deletes a backup folder with everything in it; false when some file stayed. */
    public static boolean delete(File file) {
        return FilesKt.deleteRecursively(file);
    }

    public static String getExtension(File file) {
        return FilesKt.getExtension(file);
    }
}
