/*
 * Value holder pairing a root File with a list of path segments; equality, hash code and text are
 * all built from both fields.
 */
package app.core;

import java.io.File;
import java.util.List;

public final class FilePathComponents {
    public final File root;
    /**
     * Typed as Object, but the constructor is its only assignment and stores the List there, so
     * equals and hashCode follow the list's element-by-element rules.
     */
    public final Object segments;

    public FilePathComponents(List segments, File root) {
        this.root = root;
        this.segments = segments;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FilePathComponents)) {
            return false;
        }
        FilePathComponents filePathComponents = (FilePathComponents) other;
        return this.root.equals(filePathComponents.root) && this.segments.equals(filePathComponents.segments);
    }

    @Override
    public final int hashCode() {
        return (this.root.hashCode() * 31) + this.segments.hashCode();
    }

    @Override
    public final String toString() {
        return "FilePathComponents(root=" + this.root + ", segments=" + this.segments + ")";
    }
}
