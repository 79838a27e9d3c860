/*
 * Yields the root directory on the first call, then its direct children one per call, then null.
 * The child listing is read lazily on the second call and kept in children, with index pointing at
 * the next entry. A listing that fails is reported to the owner's onError handler when one is set.
 */
package app.core;

import java.io.File;

public final class DirectoryWalker extends WalkerBase {
    public int index;
    public File[] children;
    public boolean started;
    public final WalkOwner owner;

    public DirectoryWalker(WalkOwner this$0, File rootDir) {
        super(rootDir);
        Intrinsics.checkNotNullParameter(rootDir, "rootDir");
        this.owner = this$0;
    }

    @Override
    public final File nextFile() {
        if (!this.started) {
            ((WalkConfig) this.owner.config).getClass();
            this.started = true;
            return this.root;
        }
        File[] fileArr2 = this.children;
        boolean z = false;
        // Once the listing exists and index has passed its end, the walk is over. For example,
        // with 3 children, calls two to four return them and the fifth call returns null.
        if (fileArr2 != null && this.index >= fileArr2.length) {
            z = true;
        }
        if (z) {
            ((WalkConfig) this.owner.config).getClass();
            return null;
        }
        if (this.children == null) {
            File[] listFiles = this.root.listFiles();
            this.children = listFiles;
            // listFiles returns null when the directory cannot be read, so the handler hears of it
            // before the empty check below ends the walk.
            if (listFiles == null) {
                WalkConfig walkConfig = (WalkConfig) this.owner.config;
                if (walkConfig.onError != null) {
                    walkConfig.onError.invoke(this.root, new WalkException(this.root, 0));
                }
            }
            File[] fileArr3 = this.children;
            // A null or empty listing returns null without touching index.
            if (fileArr3 == null || fileArr3.length == 0) {
                ((WalkConfig) this.owner.config).getClass();
                return null;
            }
        }
        File[] fileArr4 = this.children;
        Intrinsics.checkNotNull(fileArr4);
        int i = this.index;
        this.index = i + 1;
        return fileArr4[i];
    }
}
