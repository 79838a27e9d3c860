/*
 * Each subfolder of the deleted-projects folder that holds a project.json becomes one
 * DeletedProjectBackup. It is built from the parsed project, its tree count and its deletion time,
 * and the results are sorted newest first.
 */
package app.core;

import android.os.Environment;

import com.zalvorio.cam.data.ProjectEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists the deleted-project backups under "zalvorio cam/backups/deleted_projects" on external
 * storage. It never returns null, only an empty list.
 */
public final class DeletedProjectsLoader {
    public final List<DeletedProjectBackup> getAllDeleted() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File appDir = new File(externalStorageDirectory, "zalvorio cam");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File deletedDir = new File(appDir, "backups/deleted_projects");
        // mkdirs creates the folder when it is missing. The exists check below therefore fails
        // only when creation failed, for example on unwritable storage, and that case yields an
        // empty list.
        deletedDir.mkdirs();
        if (!deletedDir.exists()) {
            return new ArrayList<>();
        }
        // listFiles returns null on an I/O error. In that case list stays null and the method
        // falls through to an empty list.
        File[] entries = deletedDir.listFiles();
        List<DeletedProjectBackup> list = null;
        if (entries != null) {
            ArrayList<DeletedProjectBackup> backups = new ArrayList<>();
            for (File backupDir : entries) {
                DeletedProjectBackup backup = null;
                if (backupDir.isDirectory()) {
                    File projectFile = new File(backupDir, "project.json");
                    if (projectFile.exists()) {
                        try {
                            String text = BackupFiles.readText(projectFile);
                            JSONObject json = new JSONObject(text);
                            ProjectEntity project = ProjectBackupManager.parseProject(json);
                            // Missing fields fall back: treeCount to 0, and deletedAt to the
                            // file's last-modified time in milliseconds.
                            int treeCount = json.optInt("treeCount", 0);
                            long deletedAt = json.optLong("deletedAt", projectFile.lastModified());
                            backup = new DeletedProjectBackup(backupDir, project, treeCount, deletedAt);
                        } catch (Throwable th) {
                            backup = null;
                        }
                    }
                }
                if (backup != null) {
                    backups.add(backup);
                }
            }
            // Newest deletion first.
            backups.sort((a, b) -> Long.compare(b.deletedAt, a.deletedAt));
            list = backups;
        }
        return list != null ? list : new ArrayList<>();
    }
}
