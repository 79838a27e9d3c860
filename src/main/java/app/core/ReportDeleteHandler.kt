/*
 * Runs the delete that a confirmation dialog confirms, chosen by kind. The pressed button is not
 * looked at, and any kind other than 8 or 9 does nothing. Each branch rewrites the stored list
 * without the item and then tells the owning screen to reload.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import com.zalvorio.cam.ReportSignatureManagerActivity
import com.zalvorio.cam.ReportTemplateManagerActivity
import java.io.File

/**
 * Confirmed deletes of the report lists (moved here from DialogClickHandler): kind 8 deletes a
 * signature and its image, kind 9 a template.
 */
class ReportDeleteHandler(
    private val target: Any?,
    private val payload: Any?,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            8 -> {
                val activity = target as ReportSignatureManagerActivity
                // The stored list is searched by id. An id that is no longer stored changes
                // nothing, but the list is still refreshed.
                val id = (payload as LoadedImage).id
                (SignatureStore.getSignatures(activity) as List<LoadedImage>).firstOrNull { it.id == id }?.let { signature ->
                    runCatching { File(signature.path).delete() }
                    val next = (SignatureStore.getSignatures(activity) as List<LoadedImage>).filterNot { it.id == id }
                    SignatureStore.saveSignatures(activity, ArrayList(next))
                }
                activity.refreshAdapter()
            }
            9 -> {
                val activity = target as ReportTemplateManagerActivity
                val id = (payload as ReportTemplate).id
                // The built-in template with id default is never deleted. A list that the delete
                // leaves empty is saved as the built-in template alone.
                if (id != "default") {
                    val updated = ReportTemplateStore.loadTemplates(activity).filterNot { it.id == id }
                    ReportTemplateStore.saveTemplates(
                        activity,
                        updated.ifEmpty { listOf(ReportTemplateStore.defaultTemplate()) }
                    )
                    val currentDefault = activity.getSharedPreferences("report_templates_v1", Context.MODE_PRIVATE)
                        .getString("default_template_id", "default")
                        ?: "default"
                    // When the deleted template was the preferred one, the preference falls back
                    // to the built-in id.
                    if (currentDefault == id) {
                        activity.getSharedPreferences("report_templates_v1", Context.MODE_PRIVATE)
                            .edit()
                            .putString("default_template_id", "default")
                            .apply()
                    }
                }
                activity.reloadTemplates()
            }
        }
    }
}
