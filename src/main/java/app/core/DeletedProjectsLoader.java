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
        File file = new File(externalStorageDirectory, "zalvorio cam");
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(file, "backups/deleted_projects");
        // If the folder still does not exist after mkdirs, the result is an empty list.
        file2.mkdirs();
        if (!file2.exists()) {
            return new ArrayList<>();
        }
        // listFiles gives null when the path can't be listed; the result is then an empty list.
        File[] listFiles = file2.listFiles();
        List<DeletedProjectBackup> list = null;
        if (listFiles != null) {
            ArrayList<DeletedProjectBackup> arrayList = new ArrayList<>();
            for (File file3 : listFiles) {
                DeletedProjectBackup deletedProjectBackup = null;
                // A backup is a subdirectory holding project.json. Plain files and folders without
                // it are skipped.
                if (file3.isDirectory()) {
                    File file4 = new File(file3, "project.json");
                    if (file4.exists()) {
                        // A read or parse failure skips only that backup, not the whole listing.
                        try {
                            String text = BackupFiles.readText(file4);
                            JSONObject jSONObject = new JSONObject(text);
                            ProjectEntity projectParse = ProjectBackupManager.parseProject(jSONObject);
                            // treeCount defaults to 0. deletedAt defaults to the file's
                            // last-modified time in milliseconds.
                            int iOptInt = jSONObject.optInt("treeCount", 0);
                            long length = jSONObject.optLong("deletedAt", file4.lastModified());
                            deletedProjectBackup = new DeletedProjectBackup(file3, projectParse, iOptInt, length);
                        } catch (Throwable th) {
                            deletedProjectBackup = null;
                        }
                    }
                }
                if (deletedProjectBackup != null) {
                    arrayList.add(deletedProjectBackup);
                }
            }
            // Newest deletion first.
            arrayList.sort((a, b) -> Long.compare(b.deletedAt, a.deletedAt));
            list = arrayList;
        }
        return list != null ? list : new ArrayList<>();
    }
}
