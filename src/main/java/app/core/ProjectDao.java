package app.core;

import com.zalvorio.cam.data.ProjectEntity;

/**
 * Every operation takes a SuspendCallback and returns a plain Object; projects are looked up by
 * string id.
 */
public interface ProjectDao {
    Object delete(ProjectEntity projectEntity, SuspendCallback callback);

    Object deleteById(String id, SuspendCallback callback);

    Object getAll(SuspendCallback callback);

    Object getById(String id, SuspendCallback callback);

    Object insert(ProjectEntity projectEntity, SuspendCallback callback);

    Object update(ProjectEntity projectEntity, SuspendCallback callback);
}
