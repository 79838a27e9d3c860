/*
 * Moves captured photo files into locations built from the project address, project id, record
 * label and a 1-based slot number, then saves the record's updated path list through the DAO.
 * savePhotoAt overwrites a slot when the position already exists; otherwise it hands off to
 * saveNewPhoto, which appends a slot. Both end in updateTreeRecord, which passes the main and
 * extra paths through FormUtils.renameTreePhotos and stores the result. The companion also holds
 * two species lists in volatile fields, which must be non-null before getSpeciesList or
 * findSpecies run. Species names are compared after normalizeName reduces them to two lowercase
 * words.
 */
package app.core

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.media.CamcorderProfile
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.appcompat.app.AppCompatActivity
import app.FormUtils
import app.PhotoFiles
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.sqrt

class PhotoPathCollector {

    /**
     * Set by the constructor that takes it; the no-argument constructor sets it to 2.
     */
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor() {
        kind = 2
        ConcurrentHashMap<Any, Any>()
    }

    companion object {
        @JvmStatic
        suspend fun savePhotoAt(
            dao: TreeRecordDao,
            project: ProjectEntity,
            record: TreeRecordEntity,
            photoFile: File,
            position: Int,
        ): TreeRecordEntity? {
            // A missing source file returns null before any directory is created or the DAO is
            // touched.
            if (!photoFile.exists()) return null

            val existingPaths = FloraHelper.getPhotoPaths(record).toMutableList()
            // Only an existing index replaces a photo; with three stored paths, position 3 or -1
            // falls through to the append path below.
            if (position in existingPaths.indices) {

                val newRecordLabel = PageRanges.recordLabel(record)
                // Slots are 1-based here, so position 0 maps to slot 1.
                val baseDir = PhotoFiles.buildPhotoFile(
                    project.address,
                    project.id,
                    newRecordLabel,
                    position + 1
                )
                baseDir.parentFile?.mkdirs()

                val oldPath = existingPaths[position]
                // The copy is skipped when the source already sits at the target path; copying and
                // then deleting it would remove the only file.
                if (photoFile.absolutePath != baseDir.absolutePath) {
                    photoFile.copyTo(baseDir, overwrite = true)
                    // A failed delete of the source is ignored; the copy has already succeeded by
                    // this point.
                    runCatching { photoFile.delete() }
                }
                // The old file is deleted only when its path differs from the target, because an
                // equal path was just overwritten with the new photo.
                if (oldPath != baseDir.absolutePath) {
                    runCatching {
                        val old = File(oldPath)
                        if (old.exists()) old.delete()
                    }
                }
                existingPaths[position] = baseDir.absolutePath

                return updateTreeRecord(
                    dao = dao,
                    project = project,
                    record = record,
                    paths = existingPaths,
                )
            }

            return saveNewPhoto(
                dao = dao,
                project = project,
                record = record,
                photoFile = photoFile,
            )
        }

        @JvmStatic
        suspend fun saveNewPhoto(
            dao: TreeRecordDao,
            project: ProjectEntity,
            record: TreeRecordEntity,
            photoFile: File,
        ): TreeRecordEntity? {
            if (!photoFile.exists()) return null

            val existingPaths = FloraHelper.getPhotoPaths(record)
            val newRecordLabel = PageRanges.recordLabel(record)

            // The slot number comes from the current count, so a record with two paths gets slot
            // 3.
            val baseDir = PhotoFiles.buildPhotoFile(
                project.address,
                project.id,
                newRecordLabel,
                existingPaths.size + 1
            )
            baseDir.parentFile?.mkdirs()

            if (photoFile.absolutePath != baseDir.absolutePath) {
                photoFile.copyTo(baseDir, overwrite = true)
                runCatching { photoFile.delete() }
            }

            val nextPaths = existingPaths + baseDir.absolutePath
            return updateTreeRecord(
                dao = dao,
                project = project,
                record = record,
                paths = nextPaths,
            )
        }

        @JvmStatic
        suspend fun updateTreeRecord(
            dao: TreeRecordDao,
            project: ProjectEntity,
            record: TreeRecordEntity,
            paths: List<String>,
        ): TreeRecordEntity? {

            val recordLabel = PageRanges.recordLabel(record)

            // The first path is treated as the main photo and the rest as extras. An empty list
            // passes an empty main path and no extras.
            val policy = FormUtils.renameTreePhotos(
                project.address,
                project.id,
                recordLabel,
                paths.firstOrNull().orEmpty(),
                paths.drop(1)
            )

            val newMainPhotoPath = policy.first
            // Extras that are blank or no longer on disk after renaming are dropped. The main path
            // from the pair is kept as returned, without this check.
            val newExtraPhotoPaths = policy.second.filter {
                it.isNotBlank() && File(it).exists()
            }

            // The new main path and the surviving extras, joined with "|", go into the copied
            // record.
            val updatedRecord = TreeRecordEntity.copy(
                record, null, null,
                newMainPhotoPath,
                newExtraPhotoPaths.joinToString("|"), 3
            )

            // The same object written by the DAO is returned, so callers see exactly what was
            // stored. An exception from update propagates to the caller.
            dao.update(updatedRecord)
            return updatedRecord
        }

        @Volatile
        @JvmStatic
        var extendedSpecies: List<FloraEntry>? = null

        @Volatile
        @JvmStatic
        var curatedSpecies: List<FloraEntry>? = null

        @Volatile
        @JvmStatic
        var instance: PhotoPathCollector? = null

        @JvmField val first = PhotoPathCollector(1)
        @JvmField val lock = Any()
        @JvmField val third = PhotoPathCollector(3)
        @JvmField val fourth = PhotoPathCollector(4)
        @JvmField val fifth = PhotoPathCollector(5)
        @JvmField val seventh = PhotoPathCollector(7)
        @JvmField val scaleFactors = floatArrayOf(8.5f, 8f, 7.5f)
        @JvmField val eighth = PhotoPathCollector(8)
        @JvmField val ninth = PhotoPathCollector(9)
        @JvmField val tenth = PhotoPathCollector(10)
        @JvmField val eleventh = PhotoPathCollector(11)
        @JvmField val twelfth = PhotoPathCollector(12)

        @JvmStatic
        fun collectPhotoPaths(
            record: TreeRecordEntity,
            includeExtraPhotos: Boolean,
        ): ArrayList<String> {
            val out = ArrayList<String>()

            val mainPath = record.photoPath
            // The main photo is included only when its path is non-blank and the file exists.
            if (!mainPath.isNullOrBlank() && File(mainPath).exists()) out.add(mainPath)

            if (includeExtraPhotos) {
                // Splitting an empty string yields one blank element, which the blank filter
                // removes. Paths whose files have vanished are skipped.
                val extra = record.extraPhotoPaths
                    .split("|")
                    .asSequence()
                    .filter { it.isNotBlank() }
                    .filter { File(it).exists() }
                    .toList()

                out.addAll(extra)
            }

            return out
        }

        @JvmStatic
        fun getSpeciesList(activity: AppCompatActivity): List<FloraEntry> {
            // A missing preference falls back to "CURATED". An unrecognised stored value makes
            // valueOf throw, and runCatching turns that into CURATED as well.
            val mode = activity.applicationContext
                .getSharedPreferences("species_list_prefs", Context.MODE_PRIVATE)
                .getString("species_list_scope", "CURATED")
                .runCatching { SpeciesScope.valueOf(this.orEmpty()) }
                .getOrElse { SpeciesScope.CURATED }

            val base = when (mode) {
                SpeciesScope.CURATED -> curatedSpecies
                    ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")
                SpeciesScope.CAUCASUS -> extendedSpecies
                    ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")

                // ALL requires both lists to be loaded and merges them with duplicates removed.
                SpeciesScope.ALL -> {
                    val curated = curatedSpecies
                        ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")
                    val extended = extendedSpecies
                        ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")
                    distinctBySpecies(curated + extended)
                }
            }

            return base
        }

        @JvmStatic
        fun distinctBySpecies(list: List<FloraEntry>): List<FloraEntry> {
            // associateBy keeps the last entry for each normalized key. With curated + extended,
            // an extended entry therefore replaces a curated one of the same species.
            val uniqueList = list.associateBy { entry ->
                normalizeName(entry.latin)
            }
            // The result is ordered by the latin name, ignoring case, rather than by input order.
            return uniqueList.values.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.latin })
        }

        @JvmStatic
        fun findSpecies(binomial: String): FloraEntry? {
            val normalizedQuery = normalizeName(binomial)
            // A blank query returns null before the species lists are read, so it does not throw
            // even when they are unset.
            if (normalizedQuery.isEmpty()) return null

            val curated = curatedSpecies
                ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")
            val extended = extendedSpecies
                ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")

            // Both lists are merged and de-duplicated on every call, so each lookup costs a full
            // pass over all entries.
            return distinctBySpecies(curated + extended)
                .firstOrNull { entry ->
                    normalizeName(entry.latin) == normalizedQuery
                }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readSpeciesAsset(context: Context, assetFileName: String): ArrayList<FloraEntry> {

            val out = ArrayList<FloraEntry>()

            // Lines for which FloraEntry.fromLine returns null are silently skipped.
            context.assets.open(assetFileName).bufferedReader(Charsets.UTF_8).forEachLine { line ->
                FloraEntry.fromLine(line)?.let { out.add(it) }
            }

            // check throws IllegalStateException when no line parsed, so callers never receive an
            // empty list.
            check(out.isNotEmpty()) { "Flora dataset is empty or unreadable: $assetFileName" }
            return out
        }

        @JvmStatic
        fun normalizeName(value: String): String {
            // Text from the first "(" onward is dropped. For example, "Quercus robur L. (oak)"
            // becomes "quercus robur l.".
            val normalized = value.substringBefore('(')
                .trim()
                .lowercase()
            val parts = normalized.split(Pattern.compile("\\s+"))
            // Only the first two words are kept, so "quercus robur l." becomes "quercus robur". A
            // single word such as "quercus" is returned unchanged, and an empty input yields an
            // empty string.
            return if (parts.size >= 2) "${parts[0]} ${parts[1]}" else normalized
        }
    }

}
