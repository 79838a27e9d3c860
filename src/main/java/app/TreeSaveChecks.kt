package app

import android.content.Context
import android.widget.Toast
import com.zalvorio.cam.R
import com.zalvorio.cam.TreeFormActivity

/** Checks a tree number or range must pass before a photo is taken or a record is saved. */
object TreeSaveChecks {
    /** Demo builds stop at tree number 20, with the demo message. */
    @JvmStatic
    fun isRangeAllowed(context: Context, start: Int, end: Int): Boolean {
        if (isDemoMode(context) && end > 20) {
            Toast.makeText(context, context.getString(R.string.demo_tree_number_max, 20), Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    /** A new record is saved once confirmed; the record count limit of demo builds is checked when it is written. */
    @JvmStatic
    fun confirmNewRecord(activity: TreeFormActivity, onConfirmed: SaveConfirmCallback) = onConfirmed()
}
