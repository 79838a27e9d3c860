/*
 * Runs ExportActivity under Robolectric over one project of three tree records, each with a photo
 * file at its PhotoFiles path. Each export is started from the screen's controls and then found by
 * written. written idles the main looper until the export button is enabled again and a file with
 * the wanted extension sits in CoroutineUtils.exportFolder. The checks read the workbook with POI,
 * the CSV as lines, the zip's entry names and the PDF header. They then collect every share intent
 * the screen started and check each stream URI's extension and authority.
 */
package com.zalvorio.cam

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.PhotoFiles
import androidx.core.content.FileProvider
import app.core.CoroutineUtils
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.runBlocking
import org.apache.poi.xssf.usermodel.XSSFWorkbook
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
import org.robolectric.shadows.ShadowEnvironment

// Begins behind the integrity check (IntegrityPassed): the export screen writes a project of three
// trees as a workbook, as CSV, from the folder button as a zip of the project's photos, and as a PDF list.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.core"], shadows = [IntegrityPassed::class])
class ExportTest {
    private val app get() = RuntimeEnvironment.getApplication() as ZalvorioApp
    /**
     * Counter 3 matches the three records inserted below.
     */
    private val project = ProjectEntity("p1", "Rustaveli 5", "", "01.02.03", 3, 0L, 0L)
    /**
     * The species names are what every export format is later searched for.
     */
    private val species = listOf("Quercus robur", "Tilia cordata", "Acer campestre")

    // FileProvider keeps its roots in a static map, which outlives the folders of an earlier test.
    @Before
    fun freshFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /** The export's file, once the export button is enabled again (the export has ended). */
    private fun written(activity: ExportActivity, extension: String): File {
        // Up to 500 rounds of 10 ms give each export about five seconds before the test fails.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // The folder is read only once the button is enabled again, which the test takes as
            // the end of the export.
            if (activity.binding.exportButton.isEnabled) CoroutineUtils.exportFolder(project.address, project.id)
                .listFiles { f -> f.extension == extension }?.firstOrNull()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no .$extension written")
    }

    @Test
    fun exportsWorkbookCsvZipAndPdfOfAProject() {
        runBlocking {
            app.database.projectDao().insert(project)
            species.forEachIndexed { i, name ->
                val photo = PhotoFiles.buildPhotoFile(project.address, project.id, "${i + 1}", 1)
                photo.parentFile!!.mkdirs()
                photo.writeText("jpeg ${i + 1}")
                // Ids run r0 to r2 while numbers and photo names run 1 to 3, and timestamps run
                // 1000 to 1002.
                app.database.treeRecordDao().insert(TreeRecordEntity("r$i", project.id, i + 1, "${i + 1}", null, null,
                    photo.absolutePath, "", name, "ხე", "3$i", "", null, null, "40", "კარგი", "", "{}", null, null, null, 1000L + i))
            }
        }
        // All-files access granted, as the export asks for on Android 11 and later.
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(ExportActivity::class.java,
            Intent(app, ExportActivity::class.java).putExtra("project_id", project.id)).setup().get()

        activity.binding.exportFormatGroup.check(R.id.formatXlsx)
        activity.binding.exportButton.performClick()
        XSSFWorkbook(written(activity, "xlsx")).use { workbook ->
            val cells = workbook.getSheetAt(0).flatMap { row -> row.map { it.toString() } }
            // containsAll needs each species somewhere in the sheet; cell positions are not
            // checked.
            assertTrue(cells.containsAll(species))
        }

        activity.binding.exportFormatGroup.check(R.id.formatCsv)
        activity.binding.exportButton.performClick()
        val csv = written(activity, "csv").readText().lines()
        // Filtering by a quoted match must keep all three names in order, so each appears as a
        // quoted CSV field.
        assertEquals(species, species.filter { name -> csv.any { it.contains("\"$name\"") } })

        activity.binding.openExportsFolderButton.performClick()
        // Entries sit under the project address, named by tree number; they are sorted because the
        // zip's order is not checked.
        ZipFile(written(activity, "zip")).use { zip ->
            assertEquals(listOf("Rustaveli 5/1.jpg", "Rustaveli 5/2.jpg", "Rustaveli 5/3.jpg"),
                zip.entries().toList().map { it.name }.sorted())
        }
        // Switching to the PDF tab makes the same export button write a PDF.
        activity.binding.exportModeTabs.check(R.id.tabPdf)
        activity.binding.exportButton.performClick()
        // Only the %PDF header at the start of the file is checked.
        assertTrue(written(activity, "pdf").readText().startsWith("%PDF"))
        // Each file is offered to other apps through the FileProvider.
        val shared = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
            .map { it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!! }
        // Each started intent carries the share intent in EXTRA_INTENT; its stream URI's last
        // segment gives the extension, and all four formats must appear.
        assertEquals(setOf("xlsx", "csv", "zip", "pdf"), shared.map { it.lastPathSegment!!.substringAfterLast('.') }.toSet())
        // Every shared URI must come from the app's FileProvider authority.
        assertTrue(shared.all { it.authority == "com.zalvorio.cam.fileprovider" })
    }
}
