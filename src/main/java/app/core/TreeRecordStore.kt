/*
 * Backs up tree records into a per-project cache folder and restores them into a project.
 * exportRecord copies a record's photos into that folder and writes a JSON file beside them. The
 * file's backupPhotoNames lists the tree's photos actually found there, and readBackupPhotoNames
 * and parseTreeRecord read such a file back. restoreRecord takes a ProjectBundle holding that
 * file, the parsed record and its backup names. It copies the photos into the project under new
 * numbered names, inserts the record and only then removes the backup through deleteRecordFiles.
 * Photos are tied to a tree by a file-name pattern built from the record's label, and
 * sortPhotoNames fixes their order and so their new numbers.
 */
package app.core

import android.content.Context
import app.PhotoFiles
import com.zalvorio.cam.data.AppDatabase
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File
import org.json.JSONObject

/**
 * Holds no state of its own; every method works only on its arguments, the database and the file
 * system.
 */
object TreeRecordStore {

    // Разбираем backupPhotoNames из JSON — возвращаем список (без пустых имён)
    fun readBackupPhotoNames(obj: JSONObject): List<String> {
        val out = ArrayList<String>()
        // backupPhotoNames is an object keyed "0", "1", … rather than an array, so entries are
        // read by index key up to the key count; a missing or null field gives an empty list.
        val names = if (obj.has("backupPhotoNames") && !obj.isNull("backupPhotoNames")) obj.getJSONObject("backupPhotoNames") else null
        if (names != null) {
            for (i in 0 until names.length()) {
                // optString gives an empty string for an absent key, so missing and blank entries
                // are both dropped.
                val name = names.optString(i.toString()).takeIf { it.isNotBlank() }
                if (name != null) out.add(name)
            }
        }
        return out
    }

    // Восстанавливаем один бэкап в старый проект (в том же внутреннем хранилище).
    // Фото копируем обратно в папку проекта и переименовываем в формате проекта.
    suspend fun restoreRecord(
        database: AppDatabase,
        project: ProjectEntity,
        bundle: ProjectBundle,
        otherCacheDirs: List<File>
    ): RestoreResult {
        // Предусловия: нет файла → SKIPPED; есть запись с таким id → ALREADY_EXISTS; такой PhotoNumber в проекте → ALREADY_EXISTS
        if (!bundle.file.exists()) return RestoreResult.SKIPPED
        val recordDao = database.treeRecordDao()
        // The id check runs first so a record still in the database is never inserted twice; the
        // photo-number check then stops a second record with the same number in this project.
        if (recordDao.getById(bundle.record.id) != null) return RestoreResult.ALREADY_EXISTS
        if (recordDao.getByPhotoNumber(project.id, bundle.record.photoNumber) != null) return RestoreResult.ALREADY_EXISTS

        // Any throwable from copying, inserting or deleting becomes ERROR with its message, or an
        // empty string when there is none; deletion runs last, so a failed copy or insert leaves
        // the backup in place.
        return try {
            val treeDir = bundle.file.parentFile ?: return RestoreResult.SKIPPED
            // Копируем все фото в папку проекта, переименовываем в формате проекта
            val newRecord = copyPhotosIntoProject(
                project = project,
                record = bundle.record,
                treeDir = treeDir,
                backupNames = bundle.backupNames,
                otherCacheDirs = otherCacheDirs
            )
            // Вставляем запись в БД
            recordDao.insert(newRecord)
            // Удаляем бэкап-файл и фото бэкапа
            deleteRecordFiles(bundle, otherCacheDirs)
            RestoreResult.SUCCESS
        } catch (e: Throwable) {
            RestoreResult.ERROR(e.message.orEmpty())
        }
    }

    /**
     * Gathers the tree's photos from the backup folder and the other cache folders, orders them
     * and copies them into the project under numbered names, returning a copy of the record that
     * points at the new files.
     */
    fun copyPhotosIntoProject(
        project: ProjectEntity,
        record: TreeRecordEntity,
        treeDir: File,
        backupNames: List<String>,
        otherCacheDirs: List<File>
    ): TreeRecordEntity {
        val label = PageRanges.recordLabel(record)
        // Characters not allowed in file names become "-" and an empty label falls back to "tree";
        // for example the label "5/6" gives "5-6".
        val safeLabel = label.trim().replace(Regex("[\\\\/:*?\"<>|]"), "-").ifEmpty { "tree" }

        // The linked set drops duplicate names and keeps first-seen order, backup names first.
        val candidates = linkedSetOf<String>()
        candidates.addAll(backupNames)
        candidates.addAll(collectPhotoNames(record))

        // treeDir comes first, so a name present in several folders is taken from the backup's own
        // folder by the lookup below.
        val dirsToSearch = buildList {
            add(treeDir)
            addAll(otherCacheDirs.filter { it.exists() })
        }

        // Files matching the tree's name pattern are added even when neither the JSON nor the
        // record lists them.
        dirsToSearch.forEach { dir ->
            (dir.listFiles() ?: emptyArray()).filter { it.isFile }.forEach { f ->
                if (isPhotoOfTree(f.name, safeLabel)) candidates.add(f.name)
            }
        }

        // The sorted order decides the new photo numbers.
        val allnames = sortPhotoNames(candidates, label)
        // Names with no existing file in any searched folder are dropped here.
        val resolved = allnames.mapNotNull { name ->
            val src = dirsToSearch.firstNotNullOfOrNull { d -> File(d, name).takeIf { it.exists() } }
            if (src != null) name to src else null
        }
        // With nothing to copy, a copy of the record is returned with empty main and extra paths.
        if (resolved.isEmpty()) return TreeRecordEntity.copy(record, null, null, "", "", 3)

        val finalPaths = mutableListOf<String>()
        resolved.forEachIndexed { idx, (_, src) ->
            val dst = PhotoFiles.buildPhotoFile(project.address, project.id, label, idx + 1)
            dst.parentFile?.mkdirs()
            // Overwriting replaces any file already at the target name in the project folder.
            src.copyTo(dst, overwrite = true)
            finalPaths.add(dst.absolutePath)
        }

        // The first copied path becomes the main photo and the rest are joined with "|", the
        // separator collectPhotoNames splits on.
        val main = finalPaths.firstOrNull().orEmpty()
        val extra = finalPaths.drop(1).joinToString("|")
        return TreeRecordEntity.copy(record, null, project.id, main, extra, 1)
    }

    // ===================================================================
    // ЭКСПОРТ ВО ВРЕМЕННОЕ ХРАНИЛИЩЕ (кэш)
    // ===================================================================

    fun exportRecord(
        project: ProjectEntity,
        record: TreeRecordEntity
    ) {
        // Строим текущую структуру папок проекта (всегда с актуальным address).
        val cacheDir = PhotoFiles.recordBackupDir(project.id)
        // The folder must exist before writeText at the end, which does not create missing
        // parents.
        cacheDir.mkdirs()
        val treesRoot = PhotoFiles.photoDirectory(project.address, project.id)

        // Photo number 7 and an id starting with abcdef12 give record_7_abcdef12.json, so records
        // of one project can share this folder.
        val jsonFile = File(cacheDir, "record_${record.photoNumber}_${record.id.take(8)}.json")
        // 1) Фото из текущих путей записи — копируем с сохранением имени.
        FloraHelper.getPhotoPaths(record).forEach { srcPath ->
            val src = File(srcPath)
            // Sources that no longer exist are skipped without error.
            if (src.exists()) {
                val dst = File(cacheDir, src.name)
                src.copyTo(dst, overwrite = true)
            }
        }

        // 2) Если какого-то фото записи ещё нет в бэкапе, ищем его среди путей, сохранённых в записи.
        collectPhotoNames(record).forEach { name ->
            val dst = File(cacheDir, name)
            if (!dst.exists()) {
                // Builds the candidate paths from photoPath and the "|"-separated extraPhotoPaths,
                // and copies the first existing file whose name matches.
                val paths = listOf(record.photoPath.trim()) + record.extraPhotoPaths.split("|").filter { it.isNotBlank() }
                val src = paths.map { File(it) }.firstOrNull { it.name == name && it.exists() }
                src?.copyTo(dst, overwrite = true)
            }
        }

        // 3) Просто скопировать все файлы вида <safeLabel>-N.jpg из treesRoot.
        val safeLabel = PageRanges.recordLabel(record).trim()
            .replace(Regex("[\\\\/:*?\"<>|]"), "-")
            .ifEmpty { "tree" }
        if (treesRoot.exists()) {
            (treesRoot.listFiles() ?: emptyArray()).filter { it.isFile }.forEach { f ->
                if (isPhotoOfTree(f.name, safeLabel)) {
                    val dst = File(cacheDir, f.name)
                    // Files already copied in the earlier steps are not copied again.
                    if (!dst.exists()) f.copyTo(dst, overwrite = true)
                }
            }
        }

        // 4) Пишем JSON
        val obj = JSONObject().apply {
            // These keys must match the ones parseTreeRecord reads back.
            put("id",        record.id)
            put("projectId", record.projectId)
            put("photoNumber", record.photoNumber)
            put("treeNumberText", record.treeNumberText)
            // Nullable fields are written only when set; parseTreeRecord reads an absent key as
            // null.
            record.treeNumberStart?.let { put("treeNumberStart", it) }
            record.treeNumberEnd?.let   { put("treeNumberEnd",   it) }
            put("photoPath", record.photoPath)
            put("extraPhotoPaths", record.extraPhotoPaths)
            put("species", record.species)
            put("lifeForm", record.lifeForm)
            put("diameter13", record.diameter13)
            put("diameter01", record.diameter01)
            put("diameter13MeasurementMethod", record.diameter13MeasurementMethod)
            put("diameter01MeasurementMethod", record.diameter01MeasurementMethod)
            put("age", record.age)
            put("condition", record.condition)
            put("note", record.note)
            put("extraFieldsJson", record.extraFieldsJson)
            record.latitude?.let              { put("latitude", it) }
            record.longitude?.let             { put("longitude", it) }
            record.locationAccuracyMeters?.let { put("locationAccuracyMeters", it) }
            put("createdAt", record.createdAt)
            run {
                // Index keys "0", "1", … form the keyed object that readBackupPhotoNames expects.
                val backupNamesArr = JSONObject()
                collectPhotoNames(record).forEachIndexed { idx, name -> 
                backupNamesArr.put(idx.toString(), name) }
                put("backupPhotoNames", backupNamesArr)
            }
            // deletedAt is the time of export; parseTreeRecord does not read it.
            put("deletedAt", System.currentTimeMillis())

            // Список имён фото этого дерева, которые реально лежат в cacheDir;
            // он заменяет список, записанный выше.
            val label = PageRanges.recordLabel(record)
            val safeLabel = label.trim()
                .replace(Regex("[\\\\/:*?\"<>|]"), "-")
                .ifEmpty { "tree" }
            val actualBackupNamesArr = JSONObject()
            // Listed after the copies above, so the list reflects every matching file the folder
            // now holds.
            val actualNames = (cacheDir.listFiles() ?: emptyArray())
                .filter { it.isFile && isPhotoOfTree(it.name, safeLabel) }
                .map { it.name }
            sortPhotoNames(actualNames, label).forEachIndexed { idx, name ->
                actualBackupNamesArr.put(idx.toString(), name)
            }
            // This put replaces the backupPhotoNames value written earlier in the block.
            put("backupPhotoNames", actualBackupNamesArr)
        }
        // Written with an indent of two spaces.
        jsonFile.writeText(obj.toString(2))
    }

    // Удаляем бэкап-файл записи и фото бэкапа из кэш-папок
    fun deleteRecordFiles(bundle: ProjectBundle, otherCacheDirs: List<File>) {
        // Собираем все имена бэкап-файлов из соответствующих полей
        val withBackupNames = linkedSetOf<String>().apply {
            // Backup names and the record's own photo names are merged, so photos are removed even
            // when one of the two lists lacks them.
            addAll(bundle.backupNames)
            addAll(collectPhotoNames(bundle.record))
        }
        // Папки, где могут лежать фото бэкапа: папка JSON-файла и остальные кэш-папки
        val treeDirs = buildList {
            // A JSON file without a parent folder leaves only the other cache folders to clear.
            bundle.file.parentFile?.let { add(it) }
            addAll(otherCacheDirs)
        }
        // Each name is tried in each folder and delete results are ignored, so absent files cause
        // no error.
        withBackupNames.forEach { name ->
            treeDirs.forEach { dir ->
                File(dir, name).delete()
            }
        }
        // Удаляем JSON-файл; сами папки не удаляем
        bundle.file.delete()
    }

    // Removes a soft-deleted record for good: its backup file and the photos of the backup.
    // Returns false when the backup file is still there afterwards.
    fun permanentlyDeleteBundle(context: Context, bundle: ProjectBundle): Boolean {
        // No other folders are passed, so photos are removed only from the JSON file's own folder.
        deleteRecordFiles(bundle, emptyList())
        return !bundle.file.exists()
    }

    // true для таких файлов: "<safeLabel>-N.jpg", "<safeLabel>_N.jpg", "<safeLabel>.jpg"
    fun isPhotoOfTree(fileName: String, safeLabel: String): Boolean {
        // The extension check ignores case, so "12-1.JPG" also matches.
        if (!fileName.endsWith(".jpg", ignoreCase = true)) return false
        val nameWithoutExt = fileName.substringBeforeLast(".")
        // Regex.escape makes the label literal: for "A.1", "A.1-2.jpg" matches but "AX1-2.jpg"
        // does not.
        return nameWithoutExt == safeLabel ||
               nameWithoutExt.matches(Regex("${Regex.escape(safeLabel)}-\\d+")) ||
               nameWithoutExt.matches(Regex("${Regex.escape(safeLabel)}_\\d+"))
    }

    // Собираем уникальные имена фото записи (main + extra)
    fun collectPhotoNames(r: TreeRecordEntity): ArrayList<String> {
        val set = linkedSetOf<String>()
        // Only the file-name part is kept, so "/x/y/12-1.jpg" gives "12-1.jpg"; the main photo
        // comes first.
        if (r.photoPath.isNotBlank()) set.add(File(r.photoPath).name)
        r.extraPhotoPaths.split("|").filter { it.isNotBlank() }.forEach { set.add(File(it).name) }
        return ArrayList(set.filter { it.isNotBlank() })
    }

    // Десериализуем TreeRecordEntity из JSONObject.
    fun parseTreeRecord(obj: JSONObject): TreeRecordEntity {
        // getString and getInt throw JSONException when id, projectId or photoNumber is missing.
        val id        = obj.getString("id")
        val projectId = obj.getString("projectId")
        val photoNum  = obj.getInt("photoNumber")
        // Blank text becomes null, as do blank measurement methods below.
        val label     = obj.optString("treeNumberText").takeIf { it.isNotBlank() }
        val numStart  = if (obj.has("treeNumberStart") && !obj.isNull("treeNumberStart")) obj.getInt("treeNumberStart") else null
        val numEnd    = if (obj.has("treeNumberEnd") && !obj.isNull("treeNumberEnd")) obj.getInt("treeNumberEnd") else null
        val photoPath = obj.optString("photoPath", "")
        val extra     = obj.optString("extraPhotoPaths", "")
        val species   = obj.optString("species", "")
        val lifeForm  = obj.optString("lifeForm", "")
        val d13       = obj.optString("diameter13", "")
        val d0        = obj.optString("diameter01", "")
        val d13Meth      = obj.optString("diameter13MeasurementMethod").takeIf { it.isNotBlank() }
        val d0Meth       = obj.optString("diameter01MeasurementMethod").takeIf { it.isNotBlank() }
        val age       = obj.optString("age", "")
        val condition = obj.optString("condition", "")
        val note      = obj.optString("note", "")
        val extra2    = obj.optString("extraFieldsJson", "")
        val lat       = if (obj.has("latitude") && !obj.isNull("latitude")) obj.getDouble("latitude") else null
        val lon       = if (obj.has("longitude") && !obj.isNull("longitude")) obj.getDouble("longitude") else null
        val acc       = if (obj.has("locationAccuracyMeters") && !obj.isNull("locationAccuracyMeters")) obj.getDouble("locationAccuracyMeters").toFloat() else null
        // A missing createdAt defaults to the current time.
        val createdAt = obj.optLong("createdAt", System.currentTimeMillis())

        // Arguments are positional, so their order must follow TreeRecordEntity's constructor.
        return TreeRecordEntity(
            id, projectId, photoNum,
            label, numStart, numEnd,
            photoPath, extra,
            species, lifeForm,
            d13, d0,
            d13Meth, d0Meth,
            age, condition,
            note, extra2,
            lat, lon, acc, createdAt
        )
    }

    // Сортируем имена фото дерева: сначала файл без номера, затем по номеру после метки
    fun sortPhotoNames(names: Collection<String>, label: String): List<String> {
        // Builds the same safe label as the other methods, so callers pass the raw label.
        val safeLabel = label.trim().replace(Regex("[\\\\/:*?\"<>|]"), "-").ifEmpty { "tree" }
        return names.distinct().sortedWith(compareBy<String> { name ->
            val base = name.substringBeforeLast(".")
            // For label "12", "12.jpg" scores 0, "12-3.jpg" scores 3 and "12_10.jpg" scores 10;
            // names without a number after the label, such as "IMG.jpg", score Int.MAX_VALUE and
            // go last.
            if (base == safeLabel) 0 else base.removePrefix(safeLabel).drop(1).toIntOrNull() ?: Int.MAX_VALUE
        })
    }
}
