/*
 * Builds a report PDF for the activity's current project from its draft settings, then renders
 * every page to bitmaps for preview. Database rows and draft options become a resolved column
 * template, a typeface and parcel-keyed record groups. The writer draws these section by section
 * into one document in the preview cache directory. The finished file is reopened read-only and
 * rasterized, and the result holds both the bitmaps and the file.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.Log
import com.zalvorio.cam.ReportPreviewActivity
import com.zalvorio.cam.data.AppDatabase
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File
import java.io.FileOutputStream

internal class ReportExporter(
    private val database: AppDatabase,
    private val activity: ReportPreviewActivity,
) {
    suspend fun export(): ExportResult {
        val project = database.projectDao().getById(activity.projectId)
            ?: error("Project missing")
        val records = database.treeRecordDao().getByProject(activity.projectId)
        val draft = activity.draft
        // A blank template id, or one matching no stored template, falls back to the default
        // template.
        val baseTemplate = draft.templateId?.takeIf { it.isNotBlank() }?.let { templateId ->
            ReportTemplateStore.templates(activity).firstOrNull { it.id == templateId }
        } ?: ReportTemplateStore.defaultTemplate()
        // The two diameter columns get fixed names. They stay included only when both the template
        // and the draft enable them.
        val templateItems = baseTemplate.items.map { item ->
            when (item.id) {
                "diameter01" -> item.copy(
                    name = "დიამეტრი ფესვის ყელიდან 10 სმ-ზე",
                    included = item.included && draft.includeDiameter01Column,
                )
                "diameter13" -> item.copy(
                    name = "დიამეტრი ფესვის ყელიდან 1.30 მ-ზე",
                    included = item.included && draft.includeDiameter13Column,
                )
                else -> item
            }
        }
        // At least one column must stay in the table
        val safeItems = if (templateItems.isEmpty() || templateItems.any { it.included }) {
            templateItems
        } else {
            // For example, three columns all excluded become a table whose first column is
            // included.
            templateItems.mapIndexed { index, item ->
                if (index == 0) item.copy(included = true) else item
            }
        }
        val template = baseTemplate.copy(items = safeItems)

        val expert = SignatureStore.findSignature(activity, draft.signatureId)

        PdfReportWriter.getPreviewCacheDir(activity)
        PdfReportWriter.getPreviewCacheDir(activity).let { dir ->
            val file = File(dir, "preview_${System.currentTimeMillis()}.pdf")
            val document = PdfDocument()
            val safeCandidates = arrayListOf(
                "/system/fonts/NotoSansGeorgian-Regular.ttf",
                "/system/fonts/NotoSansGeorgianUI-Regular.ttf",
                "/system/fonts/Roboto-Regular.ttf",
            )
            // If the font directory cannot be listed, only the fixed candidates are tried.
            runCatching {
                File("/system/fonts").listFiles()?.forEach { fontFile ->
                    if (fontFile.name.contains("Georgian", ignoreCase = true)) {
                        safeCandidates += fontFile.absolutePath
                    }
                }
            }
            // Candidates are tried in list order, fixed paths first. The first file that exists
            // and loads wins, otherwise the default typeface is used.
            val typeface = safeCandidates.firstNotNullOfOrNull { path ->
                val font = File(path)
                if (!font.exists()) null
                else runCatching { Typeface.createFromFile(path) }.getOrNull()
            } ?: Typeface.DEFAULT
            val canvas = PdfReportWriter(document, typeface, draft, template)
            val columns = template.items.filter { it.included }
            val tableState = SectionState().also { it.canvas = canvas; it.columns = ArrayList(columns); it.source = ColumnWidths(it) }
            // Records are sorted before grouping, so each group keeps this order.
            val orderedRecords = records.sortedWith(SelectorComparator(ProjectionFn(11), 5))
            val parcelByName = draft.parcels.associateBy { it.name.trim() }
            val recordsByParcel = linkedMapOf<String, MutableList<TreeRecordEntity>>()
            // An explicit non-blank assignment wins. Otherwise a record falls into the single
            // parcel when exactly one exists, and into the project address in any other case. For
            // example, with two parcels, an unassigned record lands under the address.
            orderedRecords.forEach { record ->
                val parcelName = draft.recordParcelAssignments[record.id]
                    ?.takeIf { it.isNotBlank() }
                    ?: if (draft.parcels.size == 1) draft.parcels.first().name.takeIf { it.isNotBlank() } ?: project.address else project.address
                recordsByParcel.getOrPut(parcelName.trim()) { mutableListOf() }.add(record)
            }
            // Group order is the draft's parcel order first, then any other record keys
            // alphabetically, then a blank key last. The set drops duplicates.
            val groupNames = buildSet {
                draft.parcels.map { it.name.trim() }.filter { it.isNotBlank() }.forEach { add(it) }
                recordsByParcel.keys.filter { it.isNotBlank() && it !in this }.sorted().forEach { add(it) }
                if ("" in recordsByParcel) add("")
            }.toList()
            // Parcels with no records produce no group. Groups keyed by an address get a null
            // parcel.
            val speciesGroups = groupNames.mapNotNull { name ->
                val groupRecords = recordsByParcel[name].orEmpty()
                if (groupRecords.isEmpty()) null else SpeciesGroup(name, parcelByName[name], groupRecords)
            }
            try {
                PdfReportWriter.drawReportPage(canvas, draft, template, project)
                PdfReportWriter.drawTreeTable(canvas, tableState, ArrayList(speciesGroups))
                // The photo section receives the records in database order, not the sorted list.
                if (draft.includePhotos) PdfReportWriter.drawPhotoSection(activity, canvas, draft, template, records)
                PdfReportWriter.drawExpertBlock(activity, canvas, draft, template, expert)
                canvas.finishPage()
                FileOutputStream(file).use { document.writeTo(it) }
                document.close()
                if (!file.exists() || file.length() == 0L) error("Report PDF was not written")
            } catch (error: Exception) {
                Log.e("ReportExport", "Report PDF export failed", error)
                runCatching { document.close() }
                if (file.exists()) file.delete()
                throw error
            }
            if (!file.exists() || file.length() == 0L) error("Preview PDF missing or empty")
            val pages = mutableListOf<RenderedPage>()
            val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            try {
                // Reopening the written file confirms it parses as a PDF with at least one page.
                PdfRenderer(descriptor).use { renderer ->
                    if (renderer.pageCount == 0) error("Preview PDF has no pages")
                    for (index in 0 until renderer.pageCount) {
                        renderer.openPage(index).use { page ->
                            val bitmap = Bitmap.createBitmap(maxOf(1, (page.width * 2.0f).toInt()), maxOf(1, (page.height * 2.0f).toInt()), Bitmap.Config.ARGB_8888)
                            bitmap.eraseColor(Color.WHITE)
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            pages += RenderedPage(index + 1, bitmap)
                        }
                    }
                }
            } finally {
                // The descriptor is closed here even when the renderer fails to open it.
                descriptor.close()
            }
            return ExportResult(pages, file)
        }
    }
}
