package app.core

import com.zalvorio.cam.data.TreeRecordEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The text of one export cell: the value of a column for a record, empty when it has none. */
object RangeUtil {
    @JvmStatic
    fun cellValue(column: ColumnSpec, context: CsvRowContext): String {
        val record = context.record
        return when (column.key) {
            "index" -> (context.index + 1).toString()
            "address" -> context.project.address
            "cadastralCode" -> context.project.cadastralCode
            // A record with a tree number text shows it; otherwise its photo number.
            "photoNumber" -> record.treeNumberText?.takeIf { it.isNotBlank() } ?: record.photoNumber.toString()
            "species" -> record.species.orEmpty()
            "lifeForm" -> record.lifeForm.orEmpty()
            "diameter13" -> record.diameter13.orEmpty()
            "diameter01" -> record.diameter01.orEmpty()
            "age" -> record.age.orEmpty()
            "condition" -> record.condition.orEmpty()
            "note" -> record.note.orEmpty()
            // With photos requested, the extra photos follow the main one.
            "photoPath" -> photoPaths(record, context.options.includePhotos).joinToString("; ")
            "latitude" -> record.latitude?.toString().orEmpty()
            "longitude" -> record.longitude?.toString().orEmpty()
            "locationAccuracy" -> record.locationAccuracyMeters?.toString().orEmpty()
            "createdAt" -> SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT).format(Date(record.createdAt))
            else -> context.extraFields[column.key.removePrefix("custom:")].orEmpty()
        }
    }

    /** The record's main photo path, then with includeExtra its extra photo paths, blanks left out. */
    @JvmStatic
    fun photoPaths(record: TreeRecordEntity, includeExtra: Boolean): List<String> = buildList {
        record.photoPath?.takeIf { it.isNotBlank() }?.let { add(it) }
        if (includeExtra) addAll(record.extraPhotoPaths.orEmpty().split("|").filter { it.isNotBlank() })
    }
}
