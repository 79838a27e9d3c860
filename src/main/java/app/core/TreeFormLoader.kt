/*
 * Counts records for the given tree id on the IO dispatcher, suspending until it finishes.
 */
package app.core

import com.zalvorio.cam.TreeFormActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TreeFormActivity.loadTreeForm(treeId: String) {
    withContext(Dispatchers.IO) {
        DemoRecordCounter(this@loadTreeForm, treeId).count()
    }
}
