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

class PhotoPathCollector : MenuCallback, CamcorderProfileSource, MathFunction, ArityCheck {

    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor() {
        kind = 2
        ConcurrentHashMap<Any, Any>()
    }

    suspend fun savePhotoAt(
        dao: DaoProvider,
        project: ProjectEntity,
        record: TreeRecordEntity,
        photoFile: File,
        position: Int,
    ): TreeRecordEntity? {
        if (!photoFile.exists()) return null

        val existingPaths = FloraHelper.getPhotoPaths(record).toMutableList()
        // Positions index only photos still on disk, because getPhotoPaths drops missing files.
        // Any other position, including a negative one, appends a new photo.
        if (position in existingPaths.indices) {

            val newRecordLabel = RecordLabelHolder.labelFor(record)
            val baseDir = CoroutineUtils.buildPhotoFile(
                project.name,
                project.id,
                newRecordLabel,
                position + 1
            )
            baseDir.parentFile?.mkdirs()

            val oldPath = existingPaths[position]
            if (photoFile.absolutePath != baseDir.absolutePath) {
                // The copy must happen before the source is deleted. A failed delete is ignored
                // and leaves the source in place.
                photoFile.copyTo(baseDir, overwrite = true)
                runCatching { photoFile.delete() }
            }
            // The old file is removed only when its path differs from the target. When the paths
            // are the same, the old path is the freshly copied photo, and deleting it would lose
            // the image.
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

    fun setRadius(x: CameraManagerBase, r: Float) {
        val bg = x.cardBackground as CardDrawable
        val card = x.cardView as CardContainer
        val useCompatPadding = card.getUseCompatPadding()
        val useCompatPadding2 = card.getPreventCornerOverlap()
        // The drawable is updated and invalidated only when the radius or a flag changed.
        if (r != bg.padding || bg.insetForPadding != useCompatPadding || bg.insetForRadius != useCompatPadding2) {
            bg.padding = r
            bg.insetForPadding = useCompatPadding
            bg.insetForRadius = useCompatPadding2
            bg.updateBounds(null)
            bg.invalidateSelf()
        }

        // Without compat padding, the shadow takes no padding.
        if (!card.getUseCompatPadding()) {
            x.setShadowPadding(0, 0, 0, 0)
        } else {
            val bg2 = x.cardBackground as CardDrawable
            val r2 = bg2.padding
            val b = bg2.radius
            // Shadow padding is rounded up to whole pixels, so it never falls short of the
            // fractional value.
            val hShadow: Int = ceil(
                RoundRectMath.horizontalPadding(
                    r2,
                    b,
                    card.getPreventCornerOverlap()
                ).toDouble()
            ).toInt()
            val vShadow: Int = ceil(
                RoundRectMath.verticalPadding(
                    r2,
                    b,
                    card.getPreventCornerOverlap()
                ).toDouble()
            ).toInt()
            x.setShadowPadding(hShadow, vShadow, hShadow, vShadow)
        }
    }

    fun unbindQuietly(context: Context, connection: ServiceConnectionHolder) {
        // Failures while unbinding are ignored.
        try {
            // Android throws IllegalArgumentException when the connection is not registered, for
            // example on a second unbind.
            context.unbindService(connection)
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalStateException) {
        } catch (e: NoSuchElementException) {
        }
    }

    override fun onOpenSubMenu(menu: MenuModel): Boolean = false

    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {}

    suspend fun saveNewPhoto(
        dao: DaoProvider,
        project: ProjectEntity,
        record: TreeRecordEntity,
        photoFile: File,
    ): TreeRecordEntity? {
        if (!photoFile.exists()) return null

        val existingPaths = FloraHelper.getPhotoPaths(record)
        val newRecordLabel = RecordLabelHolder.labelFor(record)

        val baseDir = CoroutineUtils.buildPhotoFile(
            project.name,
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

    suspend fun updateTreeRecord(
        dao: DaoProvider,
        project: ProjectEntity,
        record: TreeRecordEntity,
        paths: List<String>,
    ): TreeRecordEntity? {

        val recordLabel = RecordLabelHolder.labelFor(record)

        val policy = PhotoFileLayout.arrangePhotos(
            project.name,
            project.id,
            recordLabel,
            paths.firstOrNull().orEmpty(),
            paths.drop(1)
        )

        val newMainPhotoPath = policy.first
        val newExtraPhotoPaths = policy.second.filter {
            it.isNotBlank() && File(it).exists()
        }

        val updatedRecord = record.copy(
            photoPath = newMainPhotoPath,
            extraPhotoPaths = newExtraPhotoPaths.joinToString("|")
        )

        // The record is persisted before the updated copy is returned. On an empty list, the main
        // photo path is built from an empty string.
        dao.update(updatedRecord)
        return updatedRecord
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSigningSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? {
        @Suppress("DEPRECATION")
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    override fun hasCamcorderProfile(cameraId: Int, quality: Int): Boolean = CamcorderProfile.hasProfile(cameraId, quality)
    override fun getCamcorderProfile(cameraId: Int, quality: Int): CamcorderProfile? = CamcorderProfile.get(cameraId, quality)

    override fun isValidArgumentCount(count: Int): Boolean {
        return when (kind) {
            // Every kind takes exactly one argument.
            13 -> count == 1
            16 -> count == 1
            17 -> count == 1
            23 -> count == 1
            else -> count == 1
        }
    }

    override fun evaluate(arg: DoubleArray, argPos: Int): Double {
        return when (kind) {
            13 -> Math.acos(arg[0])
            16 -> ln(arg[0] + sqrt(arg[0] * arg[0] + 1)) //asinh(x)
            // atanh is defined only for |x| < 1. At ±1 the logarithms give infinities, and beyond
            // ±1 the result is NaN.
            17 -> (ln(1 + arg[0]) - ln(1 - arg[0])) / 2 //atanh(x)
            23 -> Math.cos(arg[0])
            else -> { //fact(n)
                // The argument is truncated to an Int. Values of 1 or less, including negatives,
                // give 1.0, and n above 170 overflows to Infinity.
                var start = arg[0].toInt()
                var result = 1.0
                while (start > 1) result *= start--.toDouble()
                result
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            13 -> "acos(x)"
            16 -> "asinh(x)"
            17 -> "atanh(x)"
            23 -> "cos(x)"
            28 -> "fact(n)"
            else -> super.toString()
        }
    }

    companion object {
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
        fun copyBytes(x: ByteArray): ByteString {
            val length = x.size
            OffsetChecks.checkOffsetAndCount(x.size, 0, length)
            // copyOfRange returns a new array, so later changes to x do not reach the ByteString.
            val y = x.copyOfRange(0, length)
            return ByteString(y)
        }

        @JvmStatic
        fun collectPhotoPaths(
            record: TreeRecordEntity,
            includeExtraPhotos: Boolean,
        ): ArrayList<String> {
            val out = ArrayList<String>()

            val mainPath = record.photoPath
            // The main photo comes first, and only if its file exists. Extras follow in stored
            // order.
            if (!mainPath.isNullOrBlank() && File(mainPath).exists()) out.add(mainPath)

            if (includeExtraPhotos) {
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
            // A missing or unrecognised stored scope falls back to CURATED.
            val mode = activity.applicationContext
                .getSharedPreferences("species_list_prefs", Context.MODE_PRIVATE)
                .getString("species_list_scope", "CURATED")
                .runCatching { ScopeKind.valueOf(this.orEmpty()) }
                .getOrElse { ScopeKind.CURATED }

            val base = when (mode) {
                // Both species lists must be assigned before any scope is read. Otherwise this
                // throws.
                ScopeKind.CURATED -> curatedSpecies
                    ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")
                ScopeKind.EXTENDED -> extendedSpecies
                    ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")

                ScopeKind.COMBINED -> {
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
        fun decodeBase64Url(s: String): ByteString? {
            // Ignore trailing padding and whitespace.
            var limit = s.length
            while (limit > 0) {
                val c = s[limit - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') break
                limit--
            }
            // For a 6-character input: 6 × 6 / 8 = 4 bytes, which is one full 3-byte group plus a
            // 2-character remainder giving 1 byte. Interior whitespace makes this estimate too
            // large, and the final copyOf trims the excess.
            val out = ByteArray((limit * 6L / 8L).toInt()) // Assume no whitespace.
            var outCount = 0
            var inCount = 0
            var word = 0

            for (pos in 0 until limit) {
                val c = s[pos]
                // Both the standard alphabet ('+', '/') and the URL-safe alphabet ('-', '_') are
                // accepted. An '=' that is not trailing falls to the else branch and rejects the
                // input.
                val bits = when (c) {
                    in 'A'..'Z' -> c - 'A'
                    in 'a'..'z' -> c - 'a' + 26
                    in '0'..'9' -> c - '0' + 52
                    '+', '-' -> 62
                    '/', '_' -> 63
                    '\n', '\r', ' ', '\t' -> continue
                    else -> return null // Unexpected character.
                }

                // Append this char's 6 bits to the word.
                word = (word shl 6) or bits

                inCount++
                if (inCount % 4 == 0) {
                    // We've accumulated 4 chars, or 24 bits. Emit 3 bytes.
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }

            // Emit the bytes of a trailing partial group.
            when (inCount % 4) {
                3 -> {
                    // Three leftover characters hold 18 bits. Shifting by 6 aligns them to 24
                    // bits, and the top 16 become 2 bytes. Two leftover characters hold 12 bits,
                    // which are shifted by 12 to yield 1 byte.
                    word = word shl 6
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                }
                2 -> {
                    word = word shl 12
                    out[outCount++] = (word shr 16).toByte()
                }
                1 -> return null // No valid encoding produces one leftover sextet.
            }

            return ByteString(if (outCount == out.size) out else out.copyOf(outCount))
        }

        @JvmStatic
        fun decodeHex(s: String): ByteString {
            // An odd length throws IllegalArgumentException. Each pair of digits becomes one byte,
            // high digit first.
            require(s.length % 2 == 0) { "Unexpected hex string: $s" }

            val result = ByteArray(s.length / 2)
            for (i in result.indices) {
                val d1 = CoroutineUtils.decodeHexDigit(s[i * 2]) shl 4
                val d2 = CoroutineUtils.decodeHexDigit(s[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }
            return ByteString(result)
        }

        @JvmStatic
        fun distinctBySpecies(list: List<FloraEntry>): List<FloraEntry> {
            // associateBy keeps the last entry for a repeated name. In curated + extended, the
            // extended entry replaces the curated one.
            val uniqueList = list.associateBy { entry ->
                normalizeName(entry.latin)
            }
            return uniqueList.values.sortedWith(KindComparator(12))
        }

        @JvmStatic
        fun encode(s: String): ByteString {
            val byteString = ByteString(s.toByteArray(Charsets.UTF_8))
            // The source string is stored alongside its UTF-8 bytes.
            byteString.utf8 = s
            return byteString
        }

        @JvmStatic
        fun buildColumnLabel(
            project: ProjectEntity,
            record: TreeRecordEntity,
            column: ColumnSpec,
            columnIndex: Int,
        ): Pair<String, String> {
            val extraFields = ProjectFormPrefs.parseExtraFields(record.extraFieldsJson)
            val context = ColumnRenderContext(project, record, extraFields, columnIndex)
            val value = CellFormatter.format(column, context)

            val groupLabel = column.header
                ?.replace('\u0000', ' ')
                ?.trim()
                .orEmpty()

            val itemLabel = value
                .replace('\u0000', ' ')
                .trim()

            return groupLabel to itemLabel
        }

        @JvmStatic
        fun findSpecies(binomial: String): FloraEntry? {
            val normalizedQuery = normalizeName(binomial)
            // A blank query returns null before the initialisation check, so it never throws.
            if (normalizedQuery.isEmpty()) return null

            val curated = curatedSpecies
                ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")
            val extended = extendedSpecies
                ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")

            // The combined, deduplicated list is rebuilt on every lookup.
            return distinctBySpecies(curated + extended)
                .firstOrNull { entry ->
                    normalizeName(entry.latin) == normalizedQuery
                }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readSpeciesAsset(context: Context, assetFileName: String): ArrayList<FloraEntry> {

            val out = ArrayList<FloraEntry>()

            // Lines that FloraEntry.fromLine rejects are skipped.
            context.assets.open(assetFileName).bufferedReader(Charsets.UTF_8).forEachLine { line ->
                FloraEntry.fromLine(line)?.let { out.add(it) }
            }

            // A file with no readable entries throws IllegalStateException.
            check(out.isNotEmpty()) { "Flora dataset is empty or unreadable: $assetFileName" }
            return out
        }

        @JvmStatic
        fun normalizeName(value: String): String {
            // Text from the first '(' onward is dropped, and only the first two words are kept.
            // "Quercus robur L. (x)" becomes "quercus robur". lowercase() is locale-independent.
            val normalized = value.substringBefore('(')
                .trim()
                .lowercase()
            val parts = normalized.split(Pattern.compile("\\s+"))
            return if (parts.size >= 2) "${parts[0]} ${parts[1]}" else normalized
        }
    }

}
