package com.zalvorio.cam

import android.Manifest
import android.content.Intent
import android.view.MotionEvent
import androidx.core.content.FileProvider
import app.core.CoroutineUtils
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.FileInputStream
import kotlinx.coroutines.runBlocking
import org.apache.poi.xwpf.usermodel.Document
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

// Begins behind the integrity check (IntegrityPassed): a signature drawn on the signature screen
// signs the Word report that the report form exports for a project with two trees; the report's
// preview shows its pages, more as trees are added, and exports the report.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.core"], shadows = [IntegrityPassed::class])
// Native graphics, so the drawn strokes reach the signature image.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReportExportTest {
    private val app get() = RuntimeEnvironment.getApplication() as ZalvorioApp
    private val project = ProjectEntity("p1", "Chavchavadze 10", "", "01.10.20", 2, 0L, 0L)

    // FileProvider keeps its roots in a static map, which outlives the folders of an earlier test.
    @Before
    fun freshFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private fun insertTrees(names: List<String>, first: Int = 0) = runBlocking {
        if (first == 0) app.database.projectDao().insert(project)
        names.forEachIndexed { j, name ->
            val i = first + j
            app.database.treeRecordDao().insert(TreeRecordEntity("r$i", project.id, i + 1, "${i + 1}", null, null,
                "", "", name, "ხე", "4$i", "", null, null, "60", "კარგი", "", "{}", null, null, null, 1000L + i))
        }
    }

    /** The report form of the project, with all-files access granted as the export asks for. */
    private fun reportForm(): ReportExportActivity {
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(ReportExportActivity::class.java,
            Intent(app, ReportExportActivity::class.java).putExtra("project_id", project.id)).setup().get()
        waitFor { activity.project != null }
        return activity
    }

    @Test
    fun wordReportHoldsTheTreesAndTheSignature() {
        insertTrees(listOf("Quercus robur", "Tilia cordata"))
        val draw = Robolectric.buildActivity(ReportSignatureDrawActivity::class.java).setup().get()
        draw.binding.signatureDrawNameInput.setText("Nino")
        val pad = draw.binding.signatureDrawCanvas
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 90f).forEach { (action, x) ->
            pad.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, x, x / 3f, 0))
        }
        draw.binding.signatureDrawSaveButton.performClick()

        val activity = reportForm()
        val form = activity.binding.reportFormFields
        fun export(): String? {
            activity.binding.exportWordButton.performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        form.dendrologistNameInput.setText("Nino")
        assertEquals(app.getString(R.string.report_signature_required_single), export())
        form.dendrologistSignatureSpinner.setSelection(1)
        form.expertNameInput.setText("Giorgi")
        // Two signers: the second one needs a signature of their own.
        assertEquals(app.getString(R.string.report_signature_required_second), export())
        form.expertNameInput.setText("nino ")
        export()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.report_export_success) }

        val docx = CoroutineUtils.exportFolder(project.address, project.id).listFiles { f -> f.extension == "docx" }!!.single()
        XWPFDocument(FileInputStream(docx)).use { doc ->
            val cells = doc.tables.flatMap { table -> table.rows.flatMap { row -> row.tableCells.map { it.text } } }
            assertTrue(cells.containsAll(listOf("Quercus robur", "Tilia cordata")))
            assertEquals(listOf(Document.PICTURE_TYPE_PNG), doc.allPictures.map { it.pictureType })
        }
    }

    /** The report's preview, opened from the report form once its pages are shown. */
    private fun preview(): ReportPreviewActivity {
        val form = reportForm()
        form.binding.previewButton.performClick()
        val preview = Robolectric.buildActivity(ReportPreviewActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        waitFor { preview.binding.exportDocxButton.isEnabled }
        return preview
    }

    @Test
    fun previewShowsTheReportsPagesAndExportsIt() {
        insertTrees(List(2) { "Quercus robur" })
        val few = preview().pages.size
        // More trees make a longer tree table, so the report has more pages.
        insertTrees(List(58) { "Tilia cordata" }, first = 2)
        val preview = preview()
        assertTrue(preview.pages.size > few)
        assertEquals(app.getString(R.string.report_preview_page_count, preview.pages.size), preview.binding.previewPageCount.text)
        preview.binding.exportDocxButton.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.report_export_success) }
    }
}
