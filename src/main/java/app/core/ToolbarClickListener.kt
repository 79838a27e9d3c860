package app.core

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.BackupManagerActivity
import kotlinx.coroutines.launch

/** The backup manager's buttons: kind 0 is the toolbar's back arrow, kind 1 "create now". */
class ToolbarClickListener(private val activity: BackupManagerActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (kind == 0) {
            activity.finish()
            return
        }
        // The snapshot is written on IO; the list reloads back on the main thread.
        activity.lifecycleScope.launch {
            BackupLoadContinuation(activity).invoke()
            activity.reloadBackups()
        }
    }
}
