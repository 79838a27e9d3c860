/*
 * Shows one project's tree records and lets the user search, filter, delete and restore them,
 * using the project id from the launching intent. loadProject reads live records from the database
 * and deleted ones from JSON backup files. It keeps the project's photo counter in step, fills the
 * header, then calls applyFilter. applyFilter picks which adapter and which empty-state view to
 * show from the status filter, the photo filter and the search text. Each control that changes one
 * of those settings calls applyFilter again, and each delete path ends in loadProject, so both
 * lists and the deleted-tab count are rebuilt.
 */
package com.zalvorio.cam

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.PhotoFiles
import app.core.AppUtils
import app.core.CategoryAdapter
import app.core.CoroutineUtils
import app.core.PageRanges
import app.core.FloraHelper
import app.core.ProjectDashboardClickListener
import app.core.ProjectDashboardHandler
import app.core.ProjectBundle
import app.core.StatusFilter
import app.core.TextWatcherAdapter
import app.core.TreeFilter
import app.core.TreeRecordAdapter
import app.core.TreeRecordStore
import app.core.permanentlyDeleteBundle
import app.core.softDeleteRecord
import app.core.applyEdgeToEdge
import app.applySystemBarPadding
import app.core.enforceAppIntegrity
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import com.zalvorio.cam.databinding.ActivityProjectDashboardBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.FileFilter
import java.util.Locale

class ProjectDashboardActivity : AppCompatActivity() {

    lateinit var binding: ActivityProjectDashboardBinding
    /**
     * Starts null and is filled by the coroutines in onCreate and onResume; loadProject does
     * nothing until it is set. loadProject also writes it back after syncing the photo counter.
     */
    @JvmField var project: ProjectEntity? = null
    private lateinit var treeAdapter: TreeRecordAdapter
    private lateinit var deletedAdapter: CategoryAdapter
    /**
     * Live records as last read by loadProject; applyFilter only narrows a copy of this list and
     * never writes to it.
     */
    private var allRecords: List<TreeRecordEntity> = emptyList()
    /**
     * Deleted records rebuilt from the project's JSON backup folder, sorted with the oldest
     * deletion first.
     */
    private var deletedRecords: List<ProjectBundle> = emptyList()
    /**
     * Raw text from the search box; each filter trims and lowercases it before matching.
     */
    private var searchQuery = ""
    private var treeFilter = TreeFilter.ALL
    var statusFilter = StatusFilter.ACTIVE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProjectDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyEdgeToEdge()
        binding.root.applySystemBarPadding(
            horizontal = resources.getDimensionPixelSize(R.dimen.padding_screen),
            bottom = resources.getDimensionPixelSize(R.dimen.padding_compact)
        )

        // Without a project id the screen has nothing to show, so it closes before any adapter or
        // listener is set up.
        val projectId = intent.getStringExtra(EXTRA_PROJECT_ID) ?: run {
            finish()
            return
        }

        // The edit and photo callbacks both capture the project id read here.
        treeAdapter = TreeRecordAdapter(
            projectId = projectId,
            onEdit = { openEdit(projectId, it) },
            onViewPhotos = { openViewer(projectId, it) },
            onDelete = { confirmDelete(it) }
        )
        binding.treeRecordsList.layoutManager = LinearLayoutManager(this)
        binding.treeRecordsList.adapter = treeAdapter
        // Built now but attached to the list only when the deleted tab is chosen, so switching
        // tabs swaps adapters instead of recreating them.
        deletedAdapter = CategoryAdapter(
            onRestore = { openRestore(it) },
            onDeleteForever = { confirmDeleteForever(it) }
        )
        // Integrity check only runs when the app is not debuggable
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) enforceAppIntegrity()

        binding.treeListBackButton.setOnClickListener { finish() }
        // The search button opens the hidden search row, and closing it clears the search.
        binding.treeListSearchButton.setOnClickListener(ProjectDashboardClickListener(this, 5))
        binding.treeListSearchClearButton.setOnClickListener {
            binding.treeListSearchInput.setText("")
        }
        // Each keystroke updates the query and refilters at once; emptying the field through the
        // clear button or clearSearch also ends up here.
        binding.treeListSearchInput.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                searchQuery = s?.toString().orEmpty()
                applyFilter()
            }
        })
        // The listener also fires for the button being unchecked; those calls are ignored so that
        // only the newly checked button sets the filter, and any other id falls back to showing
        // all records.
        binding.treePhotoFilterGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            treeFilter = when (checkedId) {
                R.id.treeFilterWithPhotoButton -> TreeFilter.WITH_PHOTOS
                R.id.treeFilterWithoutPhotoButton -> TreeFilter.WITHOUT_PHOTOS
                else -> TreeFilter.ALL
            }
            applyFilter()
        }
        // Any checked id other than the deleted tab returns the list to active records.
        binding.treeListModeGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            statusFilter = when (checkedId) {
                R.id.treeListDeletedButton -> StatusFilter.DELETED
                else -> StatusFilter.ACTIVE
            }
            applyFilter()
        }
        binding.openCameraButton.setOnClickListener(ProjectDashboardClickListener(this, 1))
        binding.exportButton.setOnClickListener(ProjectDashboardClickListener(this, 2))
        binding.finishButton.setOnClickListener(ProjectDashboardClickListener(this, 4))

        // loadProject fills the screen only after this coroutine has fetched the project entity.
        AppUtils.getLifecycleScope(this).launch {
            val db = (application as ZalvorioApp).database
            project = db.projectDao().getById(projectId)
            loadProject()
        }
    }

    /**
     * Fetches the project again each time the screen returns to the front, so changes saved in
     * other screens show up. Unlike onCreate, a missing id here only skips the reload.
     */
    override fun onResume() {
        super.onResume()
        val projectId = intent.getStringExtra(EXTRA_PROJECT_ID) ?: return
        AppUtils.getLifecycleScope(this).launch {
            val db = (application as ZalvorioApp).database
            project = db.projectDao().getById(projectId)
            loadProject()
        }
    }

    /**
     * Returns without changing anything if the project has not been loaded yet.
     */
    suspend fun loadProject() {
        val p = project ?: return
        val db = (application as ZalvorioApp).database
        allRecords = db.treeRecordDao().getByProject(p.id)
        val dir = PhotoFiles.recordBackupDir(p.id)
        // Each file with a json extension becomes a bundle; a file that fails to read or parse is
        // dropped by runCatching and getOrNull instead of stopping the load. A missing folder or a
        // null listFiles result gives an empty list.
        deletedRecords = if (dir.exists()) {
            dir.listFiles(FileFilter { it.isFile && it.extension == "json" })
                ?.mapNotNull { file ->
                    runCatching {
                        val json = JSONObject(file.readText())
                        ProjectBundle(
                            file = file,
                            record = TreeRecordStore.parseTreeRecord(json),
                            deletedAt = json.optLong("deletedAt", file.lastModified()),
                            photoNames = TreeRecordStore.readBackupPhotoNames(json)
                        )
                    }.getOrNull()
                }
                ?.sortedBy { it.deletedAt }
                .orEmpty()
        } else emptyList()
        // The tab label carries the count of all backups, not the count left after searching.
        binding.treeListDeletedButton.text = getString(
            R.string.tree_list_deleted_tab,
            deletedRecords.size
        )
        // Syncs the stored counter with the next number the DAO reports, writing the row and
        // stamping updatedAt only when they differ; for example, a counter of 10 and a DAO value
        // of 14 updates the project to 14.
        val nextPhoto = db.treeRecordDao().getNextHighestNumber(p.id)
        if (p.photoCounter != nextPhoto) {
            p.photoCounter = nextPhoto
            p.updatedAt = System.currentTimeMillis()
            db.projectDao().update(p)
            project = p
        }
        binding.dashboardTitle.text = p.address
        binding.dashboardStats.text = "${getString(R.string.dashboard_records)}: ${allRecords.size} • " +
            "${getString(R.string.dashboard_next_photo)} $nextPhoto\n" +
            "${getString(R.string.dashboard_folder)}: ${CoroutineUtils.exportFolder(p.address, p.id).absolutePath}"

        applyFilter()
    }

    /**
     * Rebuilds the visible list from the status filter, the photo filter and the search text,
     * without touching the database.
     */
    private fun applyFilter() {
        if (statusFilter == StatusFilter.DELETED) {
            binding.treeRecordsList.adapter = deletedAdapter
            // Matching ignores case and checks the photo number's digits, the record label and the
            // species; a query of " 12 " becomes "12" and matches photo numbers 12, 112 and 120.
            // An empty query keeps every bundle.
            val records = deletedRecords.filter { bundle ->
                val record = bundle.record
                val query = searchQuery.trim().lowercase(Locale.ROOT)
                if (query.isEmpty()) return@filter true
                record.photoNumber.toString().contains(query) ||
                    PageRanges.recordLabel(record).lowercase(Locale.ROOT).contains(query) ||
                    record.species.lowercase(Locale.ROOT).contains(query)
            }
            deletedAdapter.items = records
            deletedAdapter.notifyDataSetChanged()
            // With no backups and no search, emptyDeletedList shows; with backups, a search and no
            // matches, emptySearchResults shows instead. The live list's empty view stays hidden
            // in this mode.
            val isTrueEmpty = deletedRecords.isEmpty()
            val isFilterEmpty = searchQuery.trim().isNotEmpty() && records.isEmpty()
            binding.treeRecordsList.visibility =
                if (records.isNotEmpty()) View.VISIBLE else View.GONE
            binding.emptyTreeList.visibility = View.GONE
            binding.emptyDeletedList.visibility =
                if (isTrueEmpty && searchQuery.trim().isEmpty()) View.VISIBLE else View.GONE
            binding.emptySearchResults.visibility =
                if (!isTrueEmpty && isFilterEmpty) View.VISIBLE else View.GONE
            return
        }
        binding.treeRecordsList.adapter = treeAdapter
        // The photo filter runs first, and the search then runs on that subset.
        val byPhotos = when (treeFilter) {
            TreeFilter.ALL -> allRecords
            TreeFilter.WITH_PHOTOS -> allRecords.filter { FloraHelper.hasPhotos(it) }
            TreeFilter.WITHOUT_PHOTOS -> allRecords.filter { !FloraHelper.hasPhotos(it) }
        }
        val records = byPhotos
            .filter {
                val query = searchQuery.trim().lowercase(Locale.ROOT)
                if (query.isEmpty()) return@filter true
                it.photoNumber.toString().contains(query) ||
                    PageRanges.recordLabel(it).lowercase(Locale.ROOT).contains(query) ||
                    it.species.lowercase(Locale.ROOT).contains(query)
            }
        treeAdapter.items = records
        treeAdapter.notifyDataSetChanged()
        // isTrueEmpty looks at all live records, so the no-records view shows only for a project
        // with none and no search typed; a search with no hits in a non-empty project shows
        // emptySearchResults.
        val isTrueEmpty = allRecords.isEmpty()
        val isFilterEmpty = searchQuery.trim().isNotEmpty() && records.isEmpty()
        binding.treeRecordsList.visibility = if (records.isNotEmpty()) View.VISIBLE else View.GONE
        binding.emptyTreeList.visibility =
            if (isTrueEmpty && searchQuery.trim().isEmpty()) View.VISIBLE else View.GONE
        binding.emptyDeletedList.visibility = View.GONE
        binding.emptySearchResults.visibility =
            if (!isTrueEmpty && isFilterEmpty) View.VISIBLE else View.GONE
    }

    /**
     * Returns early when the box is already empty, so nothing is refiltered. Setting the text also
     * fires the watcher, which updates the query and list as well.
     */
    fun clearSearch() {
        if (binding.treeListSearchInput.text.isNullOrEmpty()) return
        binding.treeListSearchInput.setText("")
        searchQuery = ""
        applyFilter()
    }

    // The record's form shows its photos, so viewing and editing both open it.
    private fun openViewer(projectId: String, record: TreeRecordEntity) {
        ProjectDashboardHandler(this, 0).invoke(record)
    }

    private fun openEdit(projectId: String, record: TreeRecordEntity) {
        ProjectDashboardHandler(this, 0).invoke(record)
    }

    private fun confirmDelete(record: TreeRecordEntity) {
        // Counts the record's photo files: the main photo and the extra ones.
        val photos = FloraHelper.getPhotoPaths(record).size
        // Asks for confirmation before deleting; cancel closes the dialog, and the delete runs in
        // a coroutine launched from the confirm button.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.dialog_remove_record_title)
            .setMessage(getString(R.string.dialog_remove_record_message, PageRanges.recordLabel(record), photos))
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.dialog_remove_tree) { _, _ ->
                AppUtils.getLifecycleScope(this).launch { deleteRecordEverywhere(record) }
            }
            .show()
    }

    /**
     * Hands the record to the store's soft delete, confirms with a toast, then reloads so the live
     * list, the backups and the deleted-tab count are read again.
     */
    suspend fun deleteRecordEverywhere(record: TreeRecordEntity) {
        TreeRecordStore.softDeleteRecord(applicationContext, record, this@ProjectDashboardActivity)
        Toast.makeText(this@ProjectDashboardActivity, "Record removed", Toast.LENGTH_SHORT).show()
        loadProject()
    }

    private fun openRestore(bundle: ProjectBundle) {
        // Restoring is handed to the dashboard handler together with the backup bundle.
        ProjectDashboardHandler(this, 3).invoke(bundle)
    }

    /**
     * Permanent deletion also needs confirmation; cancelling leaves the backup file in place.
     */
    private fun confirmDeleteForever(bundle: ProjectBundle) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.tree_list_delete_forever)
            .setMessage(getString(R.string.dialog_delete_tree_message))
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.tree_list_delete_forever) { _, _ ->
                AppUtils.getLifecycleScope(this).launch { deleteBackupForever(bundle) }
            }
            .show()
    }

    suspend fun deleteBackupForever(bundle: ProjectBundle) {
        // A false result from the store shows a toast, and the reload runs either way, so the
        // lists match what is on disk.
        val deleted = TreeRecordStore.permanentlyDeleteBundle(applicationContext, bundle)
        if (!deleted) {
            Toast.makeText(this@ProjectDashboardActivity, "Could not delete file", Toast.LENGTH_SHORT).show()
        }
        loadProject()
    }

    companion object {
        /**
         * Intent key for the project id, read in both onCreate and onResume.
         */
        const val EXTRA_PROJECT_ID = "project_id"
        const val EXTRA_RECORD_ID = "record_id"
        const val DEFAULT_VALUE = 0

        /** The dashboard's reload as the record delete handler calls it. */
        suspend fun loadProject(activity: ProjectDashboardActivity) = activity.loadProject()
    }
}
