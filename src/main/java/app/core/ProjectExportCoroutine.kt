/*
 * Writes a project's tree records to a PDF, XLSX or CSV file in the export directory and returns
 * it, checking PDF first, then XLSX, with CSV as the fallback. Each branch reads its own switches
 * from the activity's binding, builds columns through ExportColumns and fills cells through
 * RangeUtil.cellValue. PDF and XLSX failures are logged, the partial file is deleted and the
 * exception is rethrown. Only the XLSX branch writes a note into resultHolder.
 */
package app.core

import android.content.pm.ApplicationInfo
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.text.TextPaint
import android.util.Log
import android.widget.Toast
import com.zalvorio.cam.ExportActivity
import com.zalvorio.cam.R
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun exportProject(
        activity: ExportActivity,
        project: ProjectEntity,
        records: List<TreeRecordEntity>,
        selectedColumns: Set<String>,
        resultHolder: ExportResultHolder
    ): File {
        if (activity.isPdfSelected()) {
            val includePhotos = activity.binding.switchPdfPhotos.isChecked
            val includeExtraPhotos = activity.binding.switchPdfExtraPhotos.isChecked
            val includeLocation = activity.binding.switchPdfLocation.isChecked
            val cadastralCode = project.cadastralCode
            // Release builds, where FLAG_DEBUGGABLE is clear, run the integrity check before any
            // file is created, and debuggable builds skip it; the XLSX and CSV branches repeat the
            // same test.
            if ((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                ReportHelpers.enforceAppIntegrity(activity)
            }
            CoroutineUtils.prepareExportDir()
            val out = CoroutineUtils.exportFile(project.address, project.id, "pdf")
            val columns = ExportColumns.buildColumns(activity, project.id, selectedColumns)
            // Fixed font paths come first, in this order, and Georgian-named fonts found by the
            // directory scan below are appended after them.
            val fontCandidates = mutableListOf(
                "/system/fonts/NotoSansGeorgian-Regular.ttf",
                "/system/fonts/NotoSansGeorgianUI-Regular.ttf",
                "/system/fonts/Roboto-Regular.ttf"
            )
            val fontDir = "/system/fonts"
            // runCatching keeps a failing directory listing from aborting the export, and a null
            // listFiles result just adds nothing.
            runCatching {
                File(fontDir).listFiles()?.forEach { file ->
                    if (file.name.contains("Georgian", ignoreCase = true)) {
                        fontCandidates.add(file.absolutePath)
                    }
                }
            }

            // distinct drops a scanned path that repeats a fixed one, and the first path that
            // exists and loads wins; for example, with both Noto files absent but Roboto present,
            // Roboto is used even if the scan found other Georgian fonts, and with nothing
            // loadable Typeface.DEFAULT is used.
            val baseTypeface = fontCandidates.distinct().firstNotNullOfOrNull { path ->
                val file = File(path)
                if (!file.exists()) return@firstNotNullOfOrNull null
                runCatching { Typeface.createFromFile(path) }.getOrNull()
            } ?: Typeface.DEFAULT
            // All three paints share the chosen typeface: bold 16 for the title, bold 12 for
            // section headers and plain 10 for body lines.
            val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = baseTypeface
                textSize = 16f
                isFakeBoldText = true
            }
            val headerPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = baseTypeface
                textSize = 12f
                isFakeBoldText = true
            }
            val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = baseTypeface
                textSize = 10f
            }

            val pdf = PdfDocument()
            val writer = PdfTextWriter(pdf)
            try {
                writer.drawText("DendroCam", titlePaint, 12f)
                writer.drawText(project.address, headerPaint, 10f)
                // The cadastral line appears only when the project has a non-blank code and the
                // user selected the cadastralCode column.
                if (!cadastralCode.isNullOrBlank() && selectedColumns.contains("cadastralCode")) {
                    writer.drawText("ს/კ: $cadastralCode", textPaint, 8f)
                }
                val dateLabel = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale("ka", "GE")).format(Date())
                writer.drawText(dateLabel, textPaint, 14f)
                val summary = CharSequenceHelper.summarize(records)
                writer.drawText(activity.getString(R.string.export_pdf_summary_header), headerPaint, 6f)
                writer.drawText(CharSequenceHelper.summaryText(activity, summary), textPaint, 16f)

                records.forEachIndexed { index, entity ->
                    val separator = "—".repeat(40)
                    writer.drawText(separator, textPaint, 8f)
                    columns.forEach { column ->
                        val labelOut = column.header
                        // Every cell gets a context holding the record's parsed extra fields, its
                        // zero-based index and the photo and location switches; blank or null
                        // cells are left out of the PDF.
                        val valueOut = RangeUtil.cellValue(column, CsvRowContext(project, entity, ProjectFormPrefs.parseExtraFields(entity.extraFieldsJson), index, ExportOptions(includePhotos, includeLocation)))
                        if (!valueOut.isNullOrBlank()) {
                            writer.drawText("$labelOut: $valueOut", textPaint, 4f)
                        }
                    }
                    if (includeLocation) {
                        val lat = entity.latitude
                        val lng = entity.longitude
                        if (lat != null && lng != null) {
                            val labelOut = activity.getString(R.string.export_location_link_label)
                            // With location on, a record with both coordinates gets a map search
                            // link built from them, while a record missing either coordinate gets
                            // the no-GPS text instead.
                            val mapUrl = "https://www.google.com/maps/search/?api=1&query=$lat,$lng"
                            writer.drawText("$labelOut $mapUrl", textPaint, 6f)
                        } else {
                            writer.drawText(activity.getString(R.string.export_no_gps), textPaint, 6f)
                        }
                    }
                    if (includePhotos) {
                        // Photo paths whose files no longer exist are dropped, and the photos
                        // header is drawn only if at least one remains.
                        val photoObjs = RangeUtil.photoPaths(entity, includeExtraPhotos).filter { File(it).exists() }
                        if (photoObjs.isNotEmpty()) {
                            writer.drawText(activity.getString(R.string.export_pdf_photos_header), headerPaint, 6f)
                            photoObjs.forEach { path -> writer.drawPhoto(activity, path, textPaint) }
                        }
                    }
                    writer.cursorY += 8f
                }
                // PdfDocument needs its open page finished before writeTo, so the writer's last
                // page is closed here.
                pdf.finishPage(writer.page)
                FileOutputStream(out).use { output -> pdf.writeTo(output) }
                pdf.close()
                // An absent or empty file is turned into an exception, which the catch below
                // handles like any other failure.
                if (!out.exists() || out.length() == 0L) {
                    throw IllegalStateException("PDF file was not written")
                }
                return out
            } catch (e: Exception) {
                Log.e("Export", "PDF export failed", e)
                // runCatching keeps a failing close from masking the original exception, which is
                // rethrown after the partial file is deleted.
                runCatching { pdf.close() }
                if (out.exists()) {
                    out.delete()
                }
                throw e
            }
        }
        // Reached only when PDF is not selected; this branch uses the CSV photo and location
        // switches plus the embed switch.
        if (activity.isXlsxSelected()) {
            val includePhotos = activity.binding.switchCsvPhotos.isChecked
            val includeLocation = activity.binding.switchCsvLocation.isChecked
            val embedPhotos = activity.binding.switchEmbedPhotos.isChecked
            if ((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                ReportHelpers.enforceAppIntegrity(activity)
            }
            CoroutineUtils.prepareExportDir()
            val out = CoroutineUtils.exportFile(project.address, project.id, "xlsx")
            val columns = ExportColumns.buildColumns(activity, project.id, selectedColumns).toMutableList()
            // A photoPath column is appended when photos are wanted as paths rather than embedded
            // and the user did not select it; latitude and longitude are appended the same way, so
            // no key appears twice.
            if (includePhotos && !embedPhotos && columns.none { it.key == "photoPath" }) {
                columns.add(
                    ColumnSpec(
                        key = "photoPath",
                        header = "ფოტოს გზა",
                        isExtra = false
                    )
                )
            }
            if (includeLocation) {
                if (columns.none { it.key == "latitude" }) {
                    columns.add(
                        ColumnSpec(
                            key = "latitude",
                            header = "განედი (Latitude)",
                            isExtra = false
                        )
                    )
                }
                if (columns.none { it.key == "longitude" }) {
                    columns.add(
                        ColumnSpec(
                            key = "longitude",
                            header = "გრძედი (Longitude)",
                            isExtra = false
                        )
                    )
                }
            }
            val headers = columns.map { it.header }.toMutableList()
            if (!embedPhotos && includePhotos && columns.none { it.key == "photoPath" }) {
                headers += activity.getString(R.string.export_photos_column)
            }
            val xlsxResult = try {
                val stats = XlsxWriter.writeXlsx(
                    activity,
                    out,
                    project,
                    records,
                    columns,
                    headers,
                    embedPhotos
                )
                if (!out.exists() || out.length() == 0L) {
                    throw IllegalStateException("XLSX file was not written")
                }
                when {
                    // Any embedded photo gives a result with no note, even if others were missing;
                    // the not-embedded note is used only when nothing was embedded and at least
                    // one photo was missing, such as embeddedCount 0 with missingCount 3.
                    stats.embeddedCount > 0 -> ExportOutput(out, null, true)
                    stats.missingCount > 0 -> ExportOutput(
                        out,
                        activity.getString(R.string.export_xlsx_photos_not_embedded),
                        false
                    )
                    else -> ExportOutput(out, null, true)
                }
            } catch (e: Exception) {
                Log.e("Export", "XLSX export failed", e)
                if (out.exists()) {
                    out.delete()
                }
                throw e
            }
            resultHolder.note = xlsxResult.note
            return xlsxResult.file
        }
        // CSV is the fallback when neither PDF nor XLSX is selected; the toast is shown on the
        // main thread before the column check below, so it appears even if that check throws.
        if (activity.binding.switchCsvPhotos.isChecked) {
            withContext(Dispatchers.Main) {
                csvPhotoPathNoteAction(activity)
            }
        }
        val includePhotos = activity.binding.switchCsvPhotos.isChecked
        val includeLocation = activity.binding.switchCsvLocation.isChecked
        val options = ExportOptions(includePhotos = includePhotos, includeLocation = includeLocation)
        if (selectedColumns.isEmpty()) {
            throw IllegalArgumentException("No export columns selected")
        }
        if ((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            ReportHelpers.enforceAppIntegrity(activity)
        }
        CoroutineUtils.prepareExportDir()
        val out = CoroutineUtils.exportFile(project.address, project.id, "csv")
        // A mutable copy leaves the caller's set unchanged, and because it is a set, no duplicate
        // is added when photoPath, latitude or longitude is already selected.
        val exportKeys = selectedColumns.toMutableSet()
        if (includePhotos) exportKeys.add("photoPath")
        if (includeLocation) {
            exportKeys.add("latitude")
            exportKeys.add("longitude")
        }
        val columnObjs = ExportColumns.buildColumns(activity, project.id, exportKeys)
        // A UTF-8 byte order mark goes straight to the stream before the writer wraps it, so
        // spreadsheet programs read the Georgian text as UTF-8.
        java.io.FileOutputStream(out).use { stream ->
            stream.write(byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte()))
            java.io.OutputStreamWriter(stream, StandardCharsets.UTF_8).use { writer ->
                writer.append(columnObjs.joinToString(",") { it.header })
                writer.append('\n')
                // Header names go out unquoted, while every data field is quoted.
                records.forEachIndexed { index, record ->
                    val extraFields = ProjectFormPrefs.parseExtraFields(record.extraFieldsJson)
                    val context = CsvRowContext(project, record, extraFields, index, options)
                    // Quotes inside a value are doubled and the whole value is wrapped in quotes,
                    // so a value 12"a becomes "12""a" and embedded commas stay in one field.
                    val row = columnObjs.map { RangeUtil.cellValue(it, context).replace("\"", "\"\"") }
                        .joinToString(",") { "\"$it\"" }
                    writer.append(row)
                    writer.append('\n')
                }
            }
        }
        return out
    }

/** Tells the user that a CSV file lists the photos by their paths and holds no images. */
private fun csvPhotoPathNoteAction(activity: ExportActivity) {
    Toast.makeText(activity, R.string.export_csv_photos_note, Toast.LENGTH_LONG).show()
}
