/*
 * Drives the home screen, where four bottom tabs switch between the project, survey, library and
 * app panels. The selected project feeds the survey cards and controls which actions open. That
 * project id comes from the launching intent, the "selected_project" preferences or the project
 * picker, and each resume reloads it from those preferences through selectProject, which reads the
 * database in a coroutine and then runs loadProjectStats. App updates go through the system
 * DownloadManager: startUpdateDownload stores the enqueued id under KEY_PENDING_DOWNLOAD_ID, and a
 * completion receiver plus a polling job watch it. handleDownloadComplete then passes the finished
 * APK to installApk. The app tab also shows license state, built from LicenseManager and the
 * stored license preferences.
 */
package com.zalvorio.cam

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.core.LicenseManager
import app.core.LicensePanelState
import app.core.UpdateInfo
import app.core.downloadStatusPoller
import app.core.loadHomeScreen
import app.core.runUpdateCheck
import app.core.selectProjectCoroutine
import app.core.syncHome
import app.core.applyEdgeToEdge
import app.core.applyMarginInset
import app.core.applyPaddingInset
import app.core.canOpenActivation
import app.core.deviceCode
import app.core.enforceAppIntegrity
import app.core.formatLicenseKey
import app.core.licenseTypeHasPlantRecognition
import app.core.normalizeLicenseKey
import app.core.parseInstantOrNull
import app.core.setupAppCreatorFooter
import app.core.setupPanel
import com.zalvorio.cam.data.AppDatabase
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.databinding.ActivityHomeBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Most screen state lives in plain fields that are shared between the UI thread and coroutines
 * launched on lifecycleScope.
 */
class HomeActivity : AppCompatActivity() {
    /**
     * This is the in-memory id of the update download being watched, set after enqueue and when
     * onCreate resumes an unfinished download. The completion receiver compares against the stored
     * preference, not this field.
     */
    var pendingDownloadId: Long? = null

    private val installLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
    }
    /**
     * This is assigned at the start of onCreate. Any use before that throws, which is why
     * updateDemoBadge and onResume check isInitialized.
     */
    lateinit var binding: ActivityHomeBinding

    /**
     * Null means no project is chosen, and the tree list, export and species recognition actions
     * then show a hint instead of opening. Only selectProject sets it and only
     * resetSelectedProject clears it.
     */
    var selectedProject: ProjectEntity? = null

    /**
     * This is cached with firstPhotoNumber so the survey tab can redraw its stats on a tab switch
     * without querying the database again.
     */
    var projectCount: Int = 0
    /**
     * This holds the largest stored photo number of the project, taken from loadProjectStats, or 0
     * when there is none.
     */
    var firstPhotoNumber: Int = 0
    /**
     * resetSelectedProject cancels and clears this job, and onDestroy cancels it.
     */
    var projectLoadJob: Job? = null
    /**
     * A non-null value means a receiver is currently registered. registerUpdateReceiver checks it
     * to avoid a second registration, and onDestroy unregisters it and sets it back to null.
     */
    private var updateReceiver: BroadcastReceiver? = null
    /**
     * observeDownload cancels the previous job before storing a new one, so at most one polling
     * coroutine runs per activity.
     */
    private var downloadJob: Job? = null
    /**
     * This is the last id handed to handleDownloadComplete, so repeated reports of the same
     * download are ignored.
     */
    private var lastDownloadId: Long? = null
    /**
     * This keeps runStartupChecks to a single launch per activity instance.
     */
    private var updateCheckStarted: Boolean = false
    /**
     * onResume reads this flag; when it is true, the resume-time update check suppresses the
     * no-update toast.
     */
    var skipRefresh: Boolean = false
    /**
     * This is the id of selectedProject, passed as the "project_id" extra. It may still be null
     * when the survey or tree map screens open.
     */
    var projectId: String? = null
    private var selectedNavItem = R.id.nav_project

    /**
     * The tapped label gets the accent color and the others the secondary color, then exactly one
     * panel is shown. An id outside the four tabs leaves every panel hidden. The survey tab
     * redraws from the cached count fields, and each switch to the app tab starts a new quiet
     * update check with no toast and no auto-download.
     */
    fun selectNavTab(itemId: Int) {
        selectedNavItem = itemId
        val activeColor = getColor(R.color.accent)

        val textColor = getColor(R.color.text_secondary_on_dark)
        mapOf(
            R.id.nav_project to binding.bottomTabProjectLabel,
            R.id.nav_survey to binding.bottomTabSurveyLabel,
            R.id.nav_library to binding.bottomTabLibraryLabel,
            R.id.nav_app to binding.bottomTabAppLabel,
        ).forEach { (tabId, label) ->
            label.setTextColor(if (tabId == itemId) activeColor else textColor)
        }
        // All four panels are hidden first so that only the branch below decides which one is
        // visible.
        binding.panelProject.visibility = View.GONE
        binding.panelSurvey.visibility = View.GONE
        binding.panelLibrary.visibility = View.GONE
        binding.panelApp.visibility = View.GONE
        when (itemId) {
            R.id.nav_project -> binding.panelProject.visibility = View.VISIBLE
            R.id.nav_survey -> {
                binding.panelSurvey.visibility = View.VISIBLE
                showProjectStats(selectedProject, projectCount, firstPhotoNumber)
                toggleEmptyState(selectedProject)
            }
            R.id.nav_library -> binding.panelLibrary.visibility = View.VISIBLE
            R.id.nav_app -> {
                binding.panelApp.visibility = View.VISIBLE
                lifecycleScope.launch { checkForUpdates(showNoUpdateToast = false, autoDownload = false) }
            }
        }
    }

    /**
     * The order matters: the binding must exist before any listener or inset touches it. After
     * that, an unfinished update download is resumed, the initial project load is started, the tab
     * is chosen, and the startup checks and the low-disk warning run last.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyEdgeToEdge()
        val screenPadding = resources.getDimensionPixelSize(R.dimen.padding_screen)
        val sectionTitleExtra = resources.getDimensionPixelSize(R.dimen.padding_compact)
        binding.projectTabTitle.applyPaddingInset(baseStart = screenPadding)
        binding.surveyTabTitle.applyPaddingInset(baseStart = screenPadding)
        binding.panelLibrary.applyPaddingInset(bottom = true)
        binding.appTabTitle.applyPaddingInset(baseStart = screenPadding)
        binding.panelApp.applyPaddingInset(bottom = true)
        binding.bottomNav.applyMarginInset(additional = sectionTitleExtra)
        // The integrity check runs only when the debuggable flag is clear, so debug builds skip
        // it; onResume repeats the same guard.
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            enforceAppIntegrity()
        }

        binding.actionSelectProject.setOnClickListener {
            showProjectSelectionDialog()
        }
        binding.actionTreeList.setOnClickListener {
            if (selectedProject == null) {
                showSelectProjectHint()
                return@setOnClickListener
            }
            startActivity(Intent(this, ProjectDashboardActivity::class.java).putExtra("project_id", projectId))
        }
        binding.actionCameraSettings.setOnClickListener {
            startActivity(Intent(this, CameraSettingsActivity::class.java))
        }
        binding.actionPhotoCalibration.setOnClickListener {
            startActivity(Intent(this, PhotoCalibrationActivity::class.java))
        }
        binding.actionExport.setOnClickListener {
            if (selectedProject == null) {
                showSelectProjectHint()
                return@setOnClickListener
            }
            startActivity(Intent(this, ExportActivity::class.java).putExtra("project_id", projectId))
        }
        // This button is visible only while a project is selected (see toggleEmptyState), so it
        // has no null check of its own.
        binding.startSurveyBtn.setOnClickListener {
            startActivity(Intent(this, TreeMapActivity::class.java).putExtra("project_id", projectId))
        }
        binding.surveySelectProjectBtn.setOnClickListener {
            showProjectSelectionDialog()
        }
        // Unlike the tree list and export actions, this one opens even with no project, and the
        // extra is then null.
        binding.actionTreeMap.setOnClickListener {
            startActivity(Intent(this, TreeMapActivity::class.java).putExtra("project_id", projectId))
        }
        binding.actionSpeciesLibrary.setOnClickListener {
            startActivity(Intent(this, SpeciesLibraryActivity::class.java))
        }
        binding.actionCategoryManagement.setOnClickListener {
            toast(getString(R.string.coming_soon))
        }
        binding.actionReportExport.setOnClickListener {
            startActivity(Intent(this, ReportExportActivity::class.java))
        }
        binding.actionSpeciesRecognition.setOnClickListener {
            if (selectedProject == null) {
                showSelectProjectHint()
                return@setOnClickListener
            }
            toast(getString(R.string.coming_soon))
        }
        // Species recognition is shown only when the license snapshot enables plant recognition.
        updateDemoBadge()
        binding.licensePanel.openActivationButton.setOnClickListener {
            startActivity(Intent(this, ActivationActivity::class.java))
        }
        bindLicensePanel()
        binding.aboutAppLink.setOnClickListener {
            startActivity(Intent(this, AboutAppActivity::class.java))
        }
        setupAppCreatorFooter(binding.appCreatorFooter.rootLayout)
        binding.actionBackupManager.setOnClickListener {
            startActivity(Intent(this, BackupManagerActivity::class.java))
        }
        binding.actionCheckUpdate.setOnClickListener {
            lifecycleScope.launch { checkForUpdates(showNoUpdateToast = true) }
        }
        showUpdateIdle()

        binding.bottomTabProject.setOnClickListener {
            selectNavTab(R.id.nav_project)
        }
        binding.bottomTabSurvey.setOnClickListener {
            selectNavTab(R.id.nav_survey)
        }
        binding.bottomTabLibrary.setOnClickListener {
            selectNavTab(R.id.nav_library)
        }
        binding.bottomTabApp.setOnClickListener {
            selectNavTab(R.id.nav_app)
        }
        // Clearing the tint, background and color filter lets each icon drawable show its own
        // colors, centered and scaled to fit its bounds.
        listOf(
            binding.bottomTabProjectIcon,
            binding.bottomTabSurveyIcon,
            binding.bottomTabLibraryIcon,
            binding.bottomTabAppIcon
        ).forEach { view ->
            view.setBackgroundColor(Color.TRANSPARENT)
            view.background = null
            view.imageTintList = null
            view.clearColorFilter()
            view.scaleType = ImageView.ScaleType.CENTER_INSIDE
            view.adjustViewBounds = true
        }

        binding.panelProject.setupPanel()
        binding.panelSurvey.setupPanel()
        binding.panelLibrary.setupPanel()
        binding.panelApp.setupPanel()

        // On the survey panel, back is consumed and does nothing. On the library and app panels it
        // returns to the project tab. On the project panel the callback disables itself and
        // re-dispatches so the default back handling runs, and it stays disabled afterwards.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    binding.panelSurvey.visibility == View.VISIBLE -> Unit
                    binding.panelLibrary.visibility == View.VISIBLE -> selectNavTab(R.id.nav_project)
                    binding.panelApp.visibility == View.VISIBLE -> selectNavTab(R.id.nav_project)
                    else -> {
                        isEnabled = false
                        onBackPressedDispatcher.onBackPressed()
                    }
                }
            }
        })

        // This restores an update download that was enqueued by an earlier instance. The -1
        // default, and any id of 0 or below, means there is nothing to resume.
        val prefs = getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE)
        val savedId = prefs.getLong(KEY_PENDING_DOWNLOAD_ID, -1L)
        if (savedId > 0) {
            val manager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            val cursor = manager.query(DownloadManager.Query().setFilterById(savedId))
            // A null cursor, a missing status column or a missing row all count as a lost
            // download, so the stored id is dropped.
            if (cursor == null) {
                clearPendingDownload()
            } else {
                cursor.use {
                    if (cursor.moveToFirst()) {
                        val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                        if (statusIndex < 0) {
                            clearPendingDownload()
                            return@use
                        }
                        when (cursor.getInt(statusIndex)) {
                            // The download finished while no receiver was listening, so
                            // installation is handed off right away.
                            DownloadManager.STATUS_SUCCESSFUL -> handleDownloadComplete(savedId)
                            DownloadManager.STATUS_FAILED -> {
                                clearPendingDownload()
                                showUpdateIdle()
                            }
                            else -> {
                                pendingDownloadId = savedId
                                registerUpdateReceiver()
                                observeDownload(savedId)
                            }
                        }
                    } else {
                        clearPendingDownload()
                    }
                }
            }
        }

        // The screen starts in the no-project state because selectProject below completes
        // asynchronously.
        toggleEmptyState(null)
        val projectIdFromIntent = intent.getStringExtra("project_id")
        val projectIdFromPrefs = getSharedPreferences("selected_project", Context.MODE_PRIVATE)
            .getString("project_id", null)
        // An id in the intent wins over the saved one. The callback runs only once the project is
        // found; for an intent id it switches to the project tab and saves the id, while an id
        // from preferences is already saved.
        val initialProjectId = projectIdFromIntent ?: projectIdFromPrefs
        if (initialProjectId != null) {
            selectProject(initialProjectId) {
                projectIdFromIntent?.let { id ->
                    selectNavTab(R.id.nav_project)
                    getSharedPreferences("selected_project", Context.MODE_PRIVATE)
                        .edit()
                        .putString("project_id", id)
                        .apply()
                }
            }
        }
        val openSettings = intent.getBooleanExtra("open_settings_tab", false)
        // This runs before the asynchronous load above finishes. So when an intent carries both
        // open_settings_tab and a project_id, the app tab shows first and the callback later
        // switches to the project tab.
        selectNavTab(if (openSettings) R.id.nav_app else R.id.nav_project)
        if (!updateCheckStarted) {
            updateCheckStarted = true
            lifecycleScope.launch {
                runStartupChecks()
            }
        }

        // 首页低磁盘提醒：可用空间 < 10GB 时，每天只提醒一次（非阻塞）。
        val availableBytes = runCatching {
            // If StatFs fails, the default of Long.MAX_VALUE means no warning is shown.
            StatFs(Environment.getExternalStorageDirectory().path).availableBytes
        }.getOrDefault(Long.MAX_VALUE)
        // The threshold is 10 × 1024³ = 10,737,418,240 bytes.
        if (availableBytes < 10L * 1024L * 1024L * 1024L) {
            val prefs = applicationContext.getSharedPreferences("storage_space_prefs", Context.MODE_PRIVATE)
            // The day index is epoch milliseconds divided by 86,400,000, so the day changes at UTC
            // midnight; for example, 172,800,000 ms gives day 2.
            val nowDay = System.currentTimeMillis() / (24L * 60L * 60L * 1000L)
            val lastDay = prefs.getLong("last_warn_day", -1L)
            if (lastDay != nowDay) {
                // The day is stored before the dialog appears, so dismissing the dialog still
                // counts as today's warning.
                applicationContext.getSharedPreferences("storage_space_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("last_warn_day", System.currentTimeMillis() / (24L * 60L * 60L * 1000L))
                    .apply()
                AlertDialog.Builder(this)
                    .setTitle(R.string.storage_low_title)
                    .setMessage(R.string.storage_low_message)
                    .setPositiveButton(R.string.close_button, null)
                    .show()
            }
        }
    }

    /**
     * runCatching covers the case of unregistering a receiver that is not registered, and nulling
     * the field lets a later registerUpdateReceiver register again.
     */
    override fun onDestroy() {
        projectLoadJob?.cancel()
        downloadJob?.cancel()
        updateReceiver?.let {
            runCatching { unregisterReceiver(it) }
            updateReceiver = null
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see this intent rather than the one that started
        // the activity.
        setIntent(intent)
        if (intent.getBooleanExtra("open_settings_tab", false)) {
            selectNavTab(R.id.nav_app)
            bindLicensePanel()
        }
        // Without a project id, the method stops here, after any switch to the settings tab above.
        val projectId = intent.getStringExtra("project_id") ?: return
        getSharedPreferences("selected_project", Context.MODE_PRIVATE)
            .edit()
            .putString("project_id", projectId)
            .apply()
        selectProject(projectId) {
            selectNavTab(R.id.nav_project)
        }
    }

    /**
     * This runs after onCreate as well, so a fresh start issues project loads from both methods.
     * Reloading the saved id on every resume picks up changes made in other screens; a project
     * that no longer exists resets the selection through selectProject.
     */
    override fun onResume() {
        super.onResume()
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            enforceAppIntegrity()
        }
        bindLicensePanel()
        lifecycleScope.launch {
            refreshOnResume()
        }
        val prefs = getSharedPreferences("selected_project", Context.MODE_PRIVATE)
        val id = prefs.getString("project_id", null)
        if (id == null) {
            resetSelectedProject()
        } else {
            selectProject(id, null)
        }
        updateDemoBadge()
        if (::binding.isInitialized) {
            // The no-update toast is shown unless skipRefresh is set.
            lifecycleScope.launch { checkForUpdates(showNoUpdateToast = !skipRefresh, autoDownload = false) }
        }
    }

    /**
     * Only a RESULT_OK result that carries "result_project_id" changes anything; a cancelled pick
     * leaves the current project as it is.
     */
    private val projectSelectorLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val id = result.data?.getStringExtra("result_project_id")
        if (result.resultCode == RESULT_OK && id != null) {
            lifecycleScope.launch { selectProjectCoroutine(this@HomeActivity, id) { selectNavTab(R.id.nav_project) } }
        }
    }

    private fun showProjectSelectionDialog() {
        projectSelectorLauncher.launch(Intent(this, ProjectSelectorActivity::class.java))
    }

    /**
     * This is launched once per activity instance from onCreate, guarded by updateCheckStarted.
     */
    private suspend fun runStartupChecks() = loadHomeScreen(this)

    /**
     * This is launched on every resume.
     */
    private suspend fun refreshOnResume() = syncHome(this)

    /**
     * It is declared as a CoroutineScope extension so the coroutine started by observeDownload is
     * the scope passed on, and cancelling downloadJob stops the polling.
     */
    private suspend fun CoroutineScope.pollDownloadProgress(downloadId: Long) =
        downloadStatusPoller(this@HomeActivity, downloadId)

    /**
     * autoDownload defaults to true only for the manual check button; tab switches and resumes
     * pass false.
     */
    suspend fun checkForUpdates(showNoUpdateToast: Boolean, autoDownload: Boolean = true) =
        runUpdateCheck(showNoUpdateToast, autoDownload)

    fun showDownloadDialog(info: UpdateInfo) = startUpdateDownload(info)

    /**
     * This removes any earlier update download, enqueues the new one, stores its id and then
     * starts both the receiver and the poller. The preference name and key literals here equal
     * APP_PREFS_NAME and KEY_PENDING_DOWNLOAD_ID, which is how the receiver and onCreate find this
     * id.
     */
    fun startUpdateDownload(info: UpdateInfo) {
        val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val prefs = getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE)

        // Ids of 0 or below, including the -1 default when nothing is stored, count as no
        // pending download.
        val oldId = prefs.getLong("pending_download_id", -1L).takeIf { it > 0L }
        if (oldId != null) {
            // A failed removal is ignored so a stale id never blocks the new download. The
            // pending state is cleared either way.
            runCatching { dm.remove(oldId) }
            clearPendingDownload()
        }

        // Roaming and metered networks are both allowed. The APK is written under a fixed name in
        // the app-specific external Downloads directory, and the system notification stays visible
        // after completion.
        val req = DownloadManager.Request(info.url)
            .setTitle("Zalvorio Cam update")
            .setDescription("Downloading new version")
            .setAllowedOverRoaming(true)
            .setAllowedOverMetered(true)
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "zalvorio-cam-update.apk")

        // A failure in enqueue or in any follow-up step goes to onFailure, which shows the
        // error status instead of crashing the click.
        runCatching {
            val id = dm.enqueue(req)
            pendingDownloadId = id
            prefs.edit().putLong("pending_download_id", id).apply()
            registerUpdateReceiver()
            // Reads back the id just assigned, so the status text and toast appear only
            // after enqueue has returned an id.
            pendingDownloadId?.let { pendingId ->
                observeDownload(pendingId)
                binding.updateStatusText.text =
                    getString(R.string.update_status_downloading, info.version)
                Toast.makeText(this, getString(R.string.update_downloading), Toast.LENGTH_SHORT).show()
            }
        }.onFailure { error ->
            Log.e("UpdateManager", "enqueue failed", error)
            binding.updateStatusText.text = getString(R.string.update_status_error)
            Toast.makeText(
                this,
                getString(R.string.update_status_error_with_reason, error.message ?: "unknown"),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The count and the highest photo number are read for the project. For example, photo numbers
     * [3, 7, 5] give 7, and an empty list gives 0. The cache is updated before the cards are
     * redrawn and the survey button state is set.
     */
    suspend fun loadProjectStats(db: AppDatabase, project: ProjectEntity) {
        val count = db.treeRecordDao().countForProject(project.id)
        val lastNumber = db.treeRecordDao().getPhotoNumbers(project.id).maxOrNull() ?: 0
        projectCount = count
        firstPhotoNumber = lastNumber
        showProjectStats(project, count, lastNumber)
        toggleEmptyState(project)
    }

    /**
     * Without permission to install unknown apps, this opens that settings page for this package
     * and returns, so nothing is installed on this call.
     */
    private fun installApk(uri: Uri) {
        if (!packageManager.canRequestPackageInstalls()) {
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
            Toast.makeText(this, getString(R.string.update_allow_install_unknown), Toast.LENGTH_LONG).show()
            return
        }
        // file:// URIs must be exposed through the FileProvider before handing them to the installer
        runCatching {
            // The scheme is compared in lowercase. Content URIs and any other or missing scheme
            // pass through unchanged, and only file URIs are wrapped. FileProvider throws when the
            // file is outside its configured paths, which ends in the onFailure toast.
            when (uri.scheme?.lowercase(Locale.ROOT)) {
                "content" -> uri
                "file" -> {
                    val path = uri.path ?: throw IllegalArgumentException("file uri path is null")
                    FileProvider.getUriForFile(this, "com.zalvorio.cam.fileprovider", File(path))
                }
                else -> uri
            }
        }.fold(
            onSuccess = { installUri ->
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(installUri, "application/vnd.android.package-archive")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)
            },
            onFailure = { e ->
                Log.e("UpdateManager", "Failed to convert install uri", e)
                Toast.makeText(
                    this,
                    getString(R.string.update_status_error_with_reason, e.message ?: "uri error"),
                    Toast.LENGTH_LONG
                ).show()
            }
        )
    }

    /**
     * The lookup runs on lifecycleScope. An unknown id resets the selection and skips onSelected.
     * A found project sets both fields, and onSelected runs only after loadProjectStats has
     * finished.
     */
    private fun selectProject(id: String, onSelected: (() -> Unit)?) {
        lifecycleScope.launch {
            val db = (application as ZalvorioApp).database
            val project = db.projectDao().getById(id)
            if (project == null) {
                resetSelectedProject()
                return@launch
            }
            selectedProject = project
            projectId = project.id
            loadProjectStats(db, project)
            onSelected?.invoke()
        }
    }

    private fun showSelectProjectHint() {
        Toast.makeText(this, getString(R.string.select_project_first), Toast.LENGTH_SHORT).show()
    }

    /**
     * The poller runs on the main dispatcher and replaces any earlier one, even one for a
     * different id.
     */
    fun observeDownload(downloadId: Long) {
        downloadJob?.cancel()
        downloadJob = lifecycleScope.launch(Dispatchers.Main) {
            pollDownloadProgress(downloadId)
        }
    }

    /**
     * This returns early when called before the binding exists.
     */
    private fun updateDemoBadge() {
        if (!::binding.isInitialized) return
        binding.actionSpeciesRecognition.visibility =
            if (LicenseManager.get(this).snapshot().plantRecognitionEnabled) View.VISIBLE else View.GONE
    }

    /**
     * Builds a LicensePanelState and then draws either the active group or the inactive group.
     * Debug builds get a fixed valid, activated state with an empty key and do not read license
     * storage. Release builds combine the LicenseManager snapshot with values stored in the
     * "zalvorio_license" preferences.
     */
    fun bindLicensePanel() {
        val panel = binding.licensePanel
        val deviceCode = deviceCode(this)
        val state = if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            LicensePanelState(true, true, 0L, "", deviceCode, true, false, true, null, null, null, null)
        } else {
            val manager = LicenseManager.get(this)
            val prefs = applicationContext.getSharedPreferences("zalvorio_license", Context.MODE_PRIVATE)
            val snapshot = manager.snapshot()
            val licenseKey = prefs.getString("license_key", null) ?: ""
            // isValid comes from the snapshot, while isActivated needs a stored non-blank key plus
            // a stored status of "active"; the active group needs both.
            val isValid = snapshot.isActive || snapshot.isDemoActive
            val isActivated = !prefs.getString("license_key", null).isNullOrBlank() &&
                prefs.getString("status", null) == "active"
            val activatedAt = prefs.getLong("activated_at", 0L)
            val normalizedKey = normalizeLicenseKey(licenseKey)
            // Only the first and last key groups are shown in clear text
            val maskedKey = if (normalizedKey.length < 5) {
                ""
            } else {
                val formatted = formatLicenseKey(normalizedKey)
                val parts = formatted.split('-')
                when {
                    parts.size <= 1 -> formatted
                    parts.size == 2 -> parts[0] + "-*****"
                    else -> {
                        val middle = parts.drop(1).dropLast(1).joinToString("-") { "*".repeat(it.length) }
                        parts.first() + "-" + middle + "-" + parts.last()
                    }
                }
            }
            val isDemo = prefs.getBoolean("is_demo", false)
            val licenseType = prefs.getString("license_type", null)
            // When the flag was never stored, a saved key implies recognition. Any non-blank
            // stored license type then overrides both through licenseTypeHasPlantRecognition.
            var hasPlantRecognition = if (!prefs.contains("has_plant_recognition")) {
                !prefs.getString("license_key", null).isNullOrBlank()
            } else {
                prefs.getBoolean("has_plant_recognition", false)
            }
            val trimmedType = licenseType?.trim()
            if (!trimmedType.isNullOrBlank()) {
                hasPlantRecognition = licenseTypeHasPlantRecognition(trimmedType)
            }
            // The demo flag wins. Otherwise the lowercased, trimmed type is matched in order:
            // "standard" or "basic", then "pro" or any type that licenseTypeHasPlantRecognition
            // accepts, then "full". Because the recognition check comes before "full", a
            // recognition-enabled "full" type gets the full AI label. Any other non-blank type is
            // shown lowercased as is, and a blank type gives null.
            val typeLabel = if (prefs.getBoolean("is_demo", false)) {
                getString(R.string.settings_license_type_demo)
            } else {
                val type = prefs.getString("license_type", null)?.lowercase(Locale.ROOT)?.trim() ?: ""
                when {
                    type == "standard" || type == "basic" -> getString(R.string.settings_license_type_standard)
                    type == "pro" || licenseTypeHasPlantRecognition(prefs.getString("license_type", null)) ->
                        getString(
                            if (type == "pro") R.string.settings_license_type_pro
                            else R.string.settings_license_type_full_ai
                        )
                    type == "full" -> getString(R.string.settings_license_type_full)
                    type.isNotBlank() -> type
                    else -> null
                }
            }
            // An expiry that cannot be parsed becomes null, which later shows as unlimited. A
            // valid one is formatted in the device's default locale and time zone.
            val expiresAt = prefs.getString("expires_at", null)?.let { parseInstantOrNull(it) }
            val expiresText = expiresAt?.let {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date.from(it))
            }
            val stateName = snapshot.state.name
            prefs.getBoolean("is_demo", false)
            // The snapshot state is matched by its enum name; any other name gives null, and the
            // inactive panel then falls back to its own label.
            val statusText = when (stateName) {
                "NEEDS_ONLINE" -> getString(R.string.license_needs_internet_recheck)
                "OFFLINE_VALID" -> getString(R.string.settings_license_active)
                "EXPIRED" -> getString(R.string.license_error_expired)
                "BLOCKED" -> getString(R.string.license_error_not_active)
                "DEMO_EXHAUSTED" -> getString(R.string.demo_exhausted_message)
                "NOT_ACTIVATED" -> getString(R.string.settings_license_needs_activation)
                "ACTIVE_DEMO" -> getString(R.string.settings_license_active)
                "ACTIVE" -> getString(R.string.settings_license_active)
                else -> null
            }
            LicensePanelState(
                isValid, isActivated, activatedAt, maskedKey, deviceCode, false, isDemo,
                hasPlantRecognition, typeLabel, snapshot.demoRemaining, expiresText, statusText
            )
        }
        panel.openActivationButton.visibility = if (canOpenActivation(this)) View.VISIBLE else View.GONE
        val activeGroup = panel.activePanel
        val inactiveGroup = panel.inactivePanel
        val statusLabel = state.statusText
        val isActivated = state.isActivated
        val isDemo = state.isDemo
        // The active group needs both isActivated and isValid. For example, an activated key whose
        // snapshot is EXPIRED fails isValid and falls through to the inactive group with the
        // expired text.
        if (isActivated) {
            val isValid = state.isValid
            if (isValid) {
                inactiveGroup.visibility = View.GONE
                activeGroup.visibility = View.VISIBLE
                val typeLabel = state.typeLabel
                // Priority: the debug note, then the stored type label, then the demo label, then
                // the generic activated text.
                val label = when {
                    state.isDebug -> getString(R.string.settings_license_debug_note)
                    typeLabel != null -> typeLabel
                    isDemo -> getString(R.string.settings_license_type_demo)
                    isValid -> getString(R.string.settings_license_activated)
                    else -> statusLabel ?: getString(R.string.settings_license_needs_activation)
                }
                panel.activeStatusLine.text = getString(R.string.settings_license_status_label, label)
                val demoRemaining = state.demoRemaining
                val expiresAt = state.expiresAt
                // A demo with a known remaining count shows that count first, then an expiry date
                // if one exists, and otherwise the unlimited text.
                panel.licenseTimeLine.text = if (isDemo && demoRemaining != null) {
                    getString(R.string.settings_license_demo_remaining, demoRemaining)
                } else if (!expiresAt.isNullOrBlank()) {
                    getString(R.string.settings_license_expires_at, expiresAt)
                } else {
                    getString(R.string.settings_license_expires_unlimited)
                }
                panel.hardwareIdValue.text = state.deviceCode
                val keyText = state.maskedKey.ifBlank { getString(R.string.settings_license_key_empty) }
                panel.licenseKeyLine.text = getString(R.string.settings_license_key_label, keyText)
                return
            }
        }
        inactiveGroup.visibility = View.VISIBLE
        activeGroup.visibility = View.GONE
        // The snapshot status text is used when present. Otherwise the demo label appears only for
        // an activated demo, and every other case shows needs-activation.
        val label = statusLabel ?: if (isActivated && isDemo) {
            getString(R.string.settings_license_type_demo)
        } else {
            getString(R.string.settings_license_needs_activation)
        }
        panel.licenseStatusLine.text = getString(R.string.settings_license_status_label, label)
    }

    /**
     * Both the project tab card and the survey tab card receive the same values, so the two tabs
     * stay in step.
     */
    fun showProjectStats(project: ProjectEntity?, count: Int, lastNumber: Int) {
        projectCount = count
        firstPhotoNumber = lastNumber
        binding.selectedProjectCard.bindProject(project, count, lastNumber)
        binding.surveyProjectCard.bindProject(project, count, lastNumber)
    }

    /**
     * With no project, the start-survey button is swapped for a select-project button, so the
     * survey can only start with a project chosen.
     */
    fun toggleEmptyState(project: ProjectEntity?) {
        if (project == null) {
            binding.startSurveyBtn.visibility = View.GONE
            binding.surveySelectProjectBtn.visibility = View.VISIBLE
        } else {
            binding.startSurveyBtn.visibility = View.VISIBLE
            binding.surveySelectProjectBtn.visibility = View.GONE
        }
    }

    /**
     * This resets the update status line to its idle text; it runs at creation and when a resumed
     * download turns out to have failed.
     */
    fun showUpdateIdle() {
        binding.updateStatusText.text = getString(R.string.update_status_idle, "1.6.5", 9)
    }

    /**
     * Repeated calls are harmless because an existing receiver returns early. The receiver reads
     * the stored id rather than pendingDownloadId, so after clearPendingDownload the stored value
     * is -1 and later completion broadcasts are ignored. From Tiramisu the flag overload is used,
     * registering the receiver as not exported.
     */
    fun registerUpdateReceiver() {
        if (updateReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null || intent.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                val pendingId = getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE)
                    .getLong(KEY_PENDING_DOWNLOAD_ID, -1L)
                if (downloadId != pendingId) return
                handleDownloadComplete(downloadId)
            }
        }
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
        updateReceiver = receiver
    }

    /**
     * Only the stored id is removed; pendingDownloadId and downloadJob are left as they are.
     */
    fun clearPendingDownload() {
        getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_PENDING_DOWNLOAD_ID)
            .apply()
    }

    /**
     * This clears the in-memory selection and resets both cards and the survey buttons. The id
     * saved in "selected_project" is left in place.
     */
    fun resetSelectedProject() {
        selectedProject = null
        projectCount = 0
        firstPhotoNumber = 0
        projectLoadJob?.cancel()
        projectLoadJob = null
        projectId = null
        showProjectStats(null, 0, 0)
        toggleEmptyState(null)
    }

    /**
     * lastDownloadId is set before the query, so a repeat report of the same id returns early even
     * if the first call stopped on an empty cursor. On success the local URI column is parsed, and
     * getUriForDownloadedFile is the fallback. A null URI shows an error and keeps the stored id,
     * while any other status clears the id and shows the reason.
     */
    fun handleDownloadComplete(downloadId: Long) {
        // The same download may be reported more than once
        if (lastDownloadId == downloadId) return
        lastDownloadId = downloadId
        val manager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        val cursor = manager.query(DownloadManager.Query().setFilterById(downloadId)) ?: return
        cursor.use {
            if (!cursor.moveToFirst()) return
            val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            if (statusIndex < 0) return
            val status = cursor.getInt(statusIndex)
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                val uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                val localUri = if (uriIndex >= 0) cursor.getString(uriIndex) else null
                val fileUri = if (localUri != null) {
                    runCatching { Uri.parse(localUri) }.getOrNull()
                        ?: manager.getUriForDownloadedFile(downloadId)
                } else {
                    manager.getUriForDownloadedFile(downloadId)
                }
                if (fileUri != null) {
                    clearPendingDownload()
                    downloadJob?.cancel()
                    binding.updateStatusText.text = getString(R.string.update_status_ready)
                    installApk(fileUri)
                } else {
                    Log.e("UpdateManager", "download success but uri is null")
                    binding.updateStatusText.text = getString(R.string.update_status_error)
                    Toast.makeText(this, getString(R.string.update_status_error), Toast.LENGTH_SHORT).show()
                }
            } else {
                binding.updateStatusText.text = getString(R.string.update_status_error)
                val reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
                // A missing reason column gives -1, which describeDownloadReason turns into
                // "code=-1".
                val reason = if (reasonIndex >= 0) cursor.getInt(reasonIndex) else -1
                Log.e("UpdateManager", "download failed status=$status reasonCode=$reason")
                clearPendingDownload()
                downloadJob?.cancel()
                Toast.makeText(
                    this,
                    getString(R.string.update_status_error_with_reason, describeDownloadReason(reason)),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * These constants name the same preference file and key that startUpdateDownload writes with
     * literals.
     */
    companion object {
        const val APP_PREFS_NAME = "app_update_prefs"
        const val KEY_PENDING_DOWNLOAD_ID = "pending_download_id"

        /**
         * This maps both the pause codes and the error codes of DownloadManager's COLUMN_REASON to
         * short text. Any other value, such as an HTTP status, is shown raw; 404, for example,
         * becomes "code=404".
         */
        fun describeDownloadReason(reason: Int): String = when (reason) {
            DownloadManager.PAUSED_WAITING_TO_RETRY -> "waiting to retry"
            DownloadManager.PAUSED_WAITING_FOR_NETWORK -> "waiting for network"
            DownloadManager.PAUSED_QUEUED_FOR_WIFI -> "queued for Wi-Fi"
            DownloadManager.ERROR_UNKNOWN -> "unknown error"
            DownloadManager.ERROR_FILE_ERROR -> "file error"
            DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> "unhandled http code"
            DownloadManager.ERROR_HTTP_DATA_ERROR -> "http data error"
            DownloadManager.ERROR_TOO_MANY_REDIRECTS -> "too many redirects"
            DownloadManager.ERROR_INSUFFICIENT_SPACE -> "insufficient storage"
            DownloadManager.ERROR_DEVICE_NOT_FOUND -> "device not found"
            DownloadManager.ERROR_CANNOT_RESUME -> "cannot resume"
            DownloadManager.ERROR_FILE_ALREADY_EXISTS -> "file already exists"
            else -> "code=$reason"
        }
    }

}
