/*
 * Immutable record of one deleted project's backup: its directory, the project row, a tree count
 * and the deletion time. Equality requires all four fields to match. toString lists them in the
 * same order.
 */
package app.core;

import com.zalvorio.cam.data.ProjectEntity;

import java.io.File;

public final class DeletedProjectBackup {
    public final File backupDir;
    public final ProjectEntity project;
    public final int treeCount;
    public final long deletedAt;

    public DeletedProjectBackup(File backupDir, ProjectEntity project, int treeCount, long deletedAt) {
        this.backupDir = backupDir;
        this.project = project;
        this.treeCount = treeCount;
        this.deletedAt = deletedAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof DeletedProjectBackup)) {
            return false;
        }

        DeletedProjectBackup that = (DeletedProjectBackup) other;
        if (!Intrinsics.areEqual(this.backupDir, that.backupDir)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.project, that.project)) {
            return false;
        }

        if (this.treeCount != that.treeCount) {
            return false;
        }

        return this.deletedAt == that.deletedAt;
    }

    @Override
    public final int hashCode() {
        // backupDir and project are dereferenced directly, so both must be non-null before
        // hashing. The result is ((h(backupDir) * 31 + h(project)) * 31 + h(treeCount)) * 31 +
        // h(deletedAt).
        int hash = this.backupDir.hashCode();
        hash *= 31;
        hash = hash + this.project.hashCode();
        hash *= 31;
        hash = (hash + Integer.hashCode(this.treeCount)) * 31;
        return hash + Long.hashCode(this.deletedAt);
    }

    @Override
    public final String toString() {
        String result = "DeletedProjectBackup(backupDir=" + this.backupDir + ", project=" + this.project + ", treeCount=" + this.treeCount + ", deletedAt=" + this.deletedAt + ")";
        return result;
    }
}
