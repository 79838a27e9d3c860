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
public final class DeletedProjectsLoader extends ContinuationImpl implements CoroutineAction {
    public DeletedProjectsLoader(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope2 coroutineScope2 = (CoroutineScope2) obj;
        Continuation continuation = (Continuation) obj2;
        return new DeletedProjectsLoader(continuation).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        DeletedProjectsLoader deletedProjectsLoader = new DeletedProjectsLoader(continuation);
        return deletedProjectsLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineUtils.checkResult(obj);
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory, "zalvorio cam");
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(file, "backups/deleted_projects");
        // If the folder still does not exist after mkdirs, the result is an empty list.
        file2.mkdirs();
        if (!file2.exists()) {
            return EmptyListHolder.EMPTY;
        }
        // listFiles gives null when the path can't be listed; the result is then an empty list.
        File[] listFiles = file2.listFiles();
        List list = null;
        if (listFiles != null) {
            ArrayList arrayList = new ArrayList();
            for (File file3 : listFiles) {
                DeletedProjectBackup deletedProjectBackup = null;
                // A backup is a subdirectory holding project.json. Plain files and folders without
                // it are skipped.
                if (file3.isDirectory()) {
                    File file4 = new File(file3, "project.json");
                    if (file4.exists()) {
                        Object obj2 = null;
                        // A read or parse failure skips only that backup, not the whole listing.
                        try {
                            String text = BackupFiles.readText(file4);
                            JSONObject jSONObject = new JSONObject(text);
                            ProjectEntity projectParse = ProjectBackupManager.parseProject(jSONObject);
                            // treeCount defaults to 0. deletedAt defaults to the file's
                            // last-modified time in milliseconds.
                            int iOptInt = jSONObject.optInt("treeCount", 0);
                            long length = jSONObject.optLong("deletedAt", file4.lastModified());
                            obj2 = new DeletedProjectBackup(file3, projectParse, iOptInt, length);
                        } catch (Throwable th) {
                            obj2 = CoroutineUtils.createFailure(th);
                        }
                        if (!(obj2 instanceof Failure2)) {
                            deletedProjectBackup = (DeletedProjectBackup) obj2;
                        }
                    }
                }
                if (deletedProjectBackup != null) {
                    arrayList.add(deletedProjectBackup);
                }
            }
            list = CollectionUtils.p0(arrayList, new ProjectionFn(5));
        }
        return list != null ? list : EmptyListHolder.EMPTY;
    }
}
