package com.zalvorio.cam

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import app.core.CoroutineUtils
import app.core.LoadedImage
import app.core.SignatureStore
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.FileInputStream
import kotlinx.coroutines.runBlocking
import org.apache.poi.xwpf.usermodel.Document
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

// Begins behind the integrity check (IntegrityPassed): the report form exports a Word report of a
// project with two trees, signed with a saved signature.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.core"], shadows = [IntegrityPassed::class])
class ReportExportTest {
    private val app get() = RuntimeEnvironment.getApplication() as ZalvorioApp
    private val project = ProjectEntity("p1", "Chavchavadze 10", "", "01.10.20", 2, 0L, 0L)

    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    @Test
    fun wordReportHoldsTheTreesAndTheSignature() {
        runBlocking {
            app.database.projectDao().insert(project)
            listOf("Quercus robur", "Tilia cordata").forEachIndexed { i, name ->
                app.database.treeRecordDao().insert(TreeRecordEntity("r$i", project.id, i + 1, "${i + 1}", null, null,
                    "", "", name, "ხე", "4$i", "", null, null, "60", "კარგი", "", "{}", null, null, null, 1000L + i))
            }
        }
        val ink = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888)
        Canvas(ink).drawRect(10f, 10f, 90f, 30f, android.graphics.Paint().apply { color = Color.BLACK })
        val image = SignatureStore.createSignatureFile(app, "Nino")
        image.outputStream().use { ink.compress(Bitmap.CompressFormat.PNG, 100, it) }
        SignatureStore.saveSignature(app, LoadedImage("Nino", image.path))
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)

        val activity = Robolectric.buildActivity(ReportExportActivity::class.java,
            Intent(app, ReportExportActivity::class.java).putExtra("project_id", project.id)).setup().get()
        waitFor { activity.project != null }
        val form = activity.binding.reportFormFields
        form.dendrologistNameInput.setText("Nino")
        form.expertNameInput.setText("Nino")
        form.dendrologistSignatureSpinner.setSelection(1)
        activity.binding.exportWordButton.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.report_export_success) }

        val docx = CoroutineUtils.exportFolder(project.address, project.id).listFiles { f -> f.extension == "docx" }!!.single()
        XWPFDocument(FileInputStream(docx)).use { doc ->
            val cells = doc.tables.flatMap { table -> table.rows.flatMap { row -> row.tableCells.map { it.text } } }
            assertTrue(cells.containsAll(listOf("Quercus robur", "Tilia cordata")))
            assertEquals(listOf(Document.PICTURE_TYPE_PNG), doc.allPictures.map { it.pictureType })
        }
    }
}
