/*
 * Shows a project's geotagged trees on a map, using either a container-based host or an osmdroid
 * map view, both driven through the shared MapHost type. Marker rendering, layer switching and
 * centering return early until the host calls onMapReady and mapReady is set. Tapping a cluster
 * narrows the markers to that cluster's trees. Tapping a tree fills the info panel and, with
 * location permission, starts fused-location updates that refresh the distance text and the line
 * drawn from the user to the tree. Display toggles are kept in the map_display_settings
 * preferences, and tracking stops in onPause.
 */
package com.zalvorio.cam

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.data.TreeRecordEntity
import com.zalvorio.cam.databinding.ActivityTreeMapBinding
import com.zalvorio.cam.databinding.BottomSheetMapDisplayBinding
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import org.osmdroid.config.Configuration
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay
import shared.AppHelpers
import shared.ClusterFilter
import app.core.TreeMapController as ContainerMapHost
import shared.LocationTracker
import app.core.MapDisplaySettings
import app.core.MapMenuClickListener
import app.core.treeMapLoader
import shared.MapHost
import shared.MapLayer
import shared.MapPoint
import shared.MarkerSelection
import app.core.OsmTreeMapController as OsmMapHost
import shared.TrackerLocationCallback
import shared.TreeLabels

class TreeMapActivity : AppCompatActivity() {
    lateinit var binding: ActivityTreeMapBinding
    @JvmField var projectId: String? = null
    private lateinit var mapHost: MapHost
    private lateinit var locationTracker: LocationTracker
    private var treeOverlay: MyLocationNewOverlay? = null
    /**
     * The tree shown in the info panel; when it is non-null, onResume restarts tracking and
     * updateWarnings may add the permission warning.
     */
    @JvmField var selectedTree: TreeRecordEntity? = null
    /**
     * Coordinates of selectedTree, set only when the tree has both latitude and longitude;
     * updateDistanceViews and updateMapCenter read this rather than the tree.
     */
    var selectedPoint: MapPoint? = null
    /**
     * When set, it narrows the rendered markers to one cluster's tree ids; a plain tap on a tree
     * outside it clears it.
     */
    var clusterFilter: ClusterFilter? = null
    private var currentLocation: Location? = null
    /**
     * Guards refreshMarkers, centerOnLocation and setMapLayer, which all return early until the
     * map host reports ready.
     */
    var mapReady = false
    /**
     * Read once in onResume and cleared straight after, so a reload request is used by only one
     * resume.
     */
    @JvmField var pendingReload = false
    /**
     * While true, onMapReady centers on the user instead of framing the trees; every branch of
     * centerOnLocation clears it.
     */
    var initialCenterPending = true

    // The maps API key is empty in this build, so the osmdroid map is used.
    private val hasMapsApiKey = !"".isBlank()
    var treeList: List<TreeRecordEntity> = emptyList()
    /**
     * The trees passed to the host for rendering and fitting; an empty list makes updateWarnings
     * show the no-coordinates message.
     */
    var trees: List<TreeRecordEntity> = emptyList()
    /**
     * Default only; onCreate replaces it with the stored preferences before the map is attached.
     */
    private var displaySettings = MapDisplaySettings(true, false, false, true)
    private var mapLayer = MapLayer.OSM

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. The distance views and warnings are refreshed even on denial, so the panel
     * can show the permission message and button.
     */
    @JvmField val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        if (locationTracker.hasPermission()) {
            lifecycleScope.launch { loadCurrentLocation() }
            addTreeOverlay()
            updateLocationTracking()
        }
        updateDistanceViews()
        updateWarnings()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The osmdroid base path, tile cache and user agent are set before super.onCreate and
        // inflation, so the map view created from the layout already uses them.
        val osmCacheDir = File(cacheDir, "osmdroid").also { it.mkdirs() }
        Configuration.getInstance().apply {
            userAgentValue = packageName
            osmdroidBasePath = osmCacheDir
            osmdroidTileCache = File(osmCacheDir, "tiles").also { it.mkdirs() }
        }
        super.onCreate(savedInstanceState)
        binding = ActivityTreeMapBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        AppHelpers.applyEdgeToEdge(this)
        val padding = resources.getDimensionPixelSize(R.dimen.padding_compact)
        AppHelpers.applyInsetsPadding(binding.mapTopOverlay, false, false, padding, 0, 954)
        AppHelpers.applyInsetsPadding(binding.mapInfoPanel, false, false, 0, padding, 892)
        val preferences = getSharedPreferences("map_display_settings", MODE_PRIVATE)
        // The life-form toggle falls back to show_tree_type only while show_life_form is absent.
        // The settings sheet writes show_life_form and removes show_tree_type, so the fallback
        // stops after the first apply.
        displaySettings = MapDisplaySettings(
            preferences.getBoolean("show_tree_numbers", true),
            if (preferences.contains("show_life_form")) {
                preferences.getBoolean("show_life_form", false)
            } else {
                preferences.getBoolean("show_tree_type", false)
            },
            preferences.getBoolean("show_species", false),
            preferences.getBoolean("show_photo_on_map", true),
        )
        // Without a project id the activity closes before the tracker and map host exist. Android
        // then goes straight to onDestroy, skipping onResume and onPause, which use them without
        // checks.
        val id = intent.getStringExtra("project_id") ?: return finish()
        projectId = id
        locationTracker = LocationTracker().apply {
            activity = this@TreeMapActivity
            // Each live fix updates the distance text and the user-to-tree line.
            onLocation = { location: Location ->
                currentLocation = location
                updateDistanceViews()
                updateMapCenter()
            }
            client = LocationServices.getFusedLocationProviderClient(this@TreeMapActivity)
        }
        // Either fine or coarse permission is enough to fetch a first fix. Otherwise both are
        // requested, and the launcher callback handles the result.
        if (
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            lifecycleScope.launch {
                loadCurrentLocation()
                updateDistanceViews()
            }
        } else {
            permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        }
        // Only one map view stays visible, and only the layer-button row that matches it is shown;
        // updateLayerButtons relies on the same split.
        if (hasMapsApiKey) {
            binding.googleMapContainer.visibility = View.VISIBLE
            binding.mapView.visibility = View.GONE
            binding.osmLayerRow.visibility = View.GONE
            binding.googleLayerRow.visibility = View.VISIBLE
            mapHost = ContainerMapHost(this, binding.googleMapContainer)
        } else {
            binding.googleMapContainer.visibility = View.GONE
            binding.mapView.visibility = View.VISIBLE
            binding.osmLayerRow.visibility = View.VISIBLE
            binding.googleLayerRow.visibility = View.GONE
            mapHost = OsmMapHost(this, binding.mapView)
        }
        binding.mapBackButton.setOnClickListener { finish() }
        requireViewById<View>(R.id.myLocationButton).setOnClickListener { centerOnLocation() }
        requireViewById<View>(R.id.fitTreesButton).setOnClickListener { fitToTrees() }
        binding.mapInfoGrantPermissionButton.setOnClickListener {
            permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        }
        // The enum is indexed by declaration order, so these indexes must match the ordinal
        // branches in updateLayerButtons.
        binding.osmButton.setOnClickListener { setMapLayer(MapLayer.values()[0]) }
        binding.satelliteButton.setOnClickListener { setMapLayer(MapLayer.values()[1]) }
        binding.mapFilterButton.setOnClickListener { showDisplaySettings() }
        binding.mapInfoEditButton.setOnClickListener(MapMenuClickListener(this, 7))
        binding.mapInfoCloseButton.setOnClickListener { clearSelection() }
        binding.hybridButton.setOnClickListener { setMapLayer(MapLayer.values()[3]) }
        binding.googleSatelliteButton.setOnClickListener { setMapLayer(MapLayer.values()[1]) }
        binding.normalButton.setOnClickListener { setMapLayer(MapLayer.values()[0]) }
        binding.naprWmsButton.setOnClickListener { setMapLayer(MapLayer.values()[2]) }
        // Attached last, after the host and all listeners exist, because onMapReady uses them.
        mapHost.attach(this)
    }

    override fun onResume() {
        super.onResume()
        mapHost.onResume()
        projectId?.let {
            val reload = pendingReload
            // The loader sets the GPS summary and, after an edit, selects the tree again.
            lifecycleScope.launch { treeMapLoader(this@TreeMapActivity, reload) }
            pendingReload = false
        }
        // Restores the location updates that onPause stopped, but only while a tree is selected.
        if (selectedTree != null) updateLocationTracking()
    }

    override fun onPause() {
        // Stopped here so no location updates arrive while the activity is in the background.
        locationTracker.stop()
        mapHost.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Both are unset when the activity finishes early for a missing project id.
        if (::locationTracker.isInitialized) locationTracker.stop()
        if (::mapHost.isInitialized) mapHost.onDestroy()
        super.onDestroy()
    }

    /**
     * Leaves currentLocation unchanged when no fix is returned. Accuracy is copied only when the
     * fix has one, so Location.hasAccuracy in updateDistanceViews stays false otherwise.
     */
    suspend fun loadCurrentLocation() {
        val fix = AppHelpers.fetchLocation(this)
        if (fix != null) {
            currentLocation = Location("dendrocam").apply {
                latitude = fix.latitude
                longitude = fix.longitude
                fix.accuracy?.let { accuracy = it }
            }
        }
    }

    fun onMapReady() {
        // Set first because setMapLayer and refreshMarkers return early while it is false.
        mapReady = true
        addTreeOverlay()
        if (hasMapsApiKey) {
            setMapLayer(MapLayer.HYBRID)
        } else {
            setMapLayer(MapLayer.OSM)
        }
        // Marker taps are routed through onSelectionChanged, which decides between narrowing to a
        // cluster and selecting a tree.
        mapHost.setOnMarkerSelected { selection -> onSelectionChanged(selection) }
        updateLocationTracking()
        if (mapReady) {
            refreshMarkers()
            if (initialCenterPending) centerOnLocation() else fitToTrees()
        }
        updateLayerButtons()
    }

    /**
     * There are three cases: a known fix moves to zoom 16 at once; permission without a fix
     * fetches one in the background, then moves there or frames the trees; no permission frames
     * the trees. In the background case, initialCenterPending stays set until the fetch finishes.
     */
    fun centerOnLocation() {
        if (!mapReady) return
        val location = currentLocation
        if (location != null) {
            mapHost.moveTo(MapPoint(location.latitude, location.longitude), 16f)
            initialCenterPending = false
            refreshMarkers()
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            lifecycleScope.launch {
                loadCurrentLocation()
                val mostRecentLocation = currentLocation
                if (mostRecentLocation != null) {
                    mapHost.moveTo(MapPoint(mostRecentLocation.latitude, mostRecentLocation.longitude), 16f)
                    refreshMarkers()
                } else {
                    fitToTrees()
                }
                initialCenterPending = false
            }
        } else {
            initialCenterPending = false
            fitToTrees()
        }
    }

    /**
     * The host's own location display is enabled on every call. The osmdroid overlay is created
     * once and reused, so repeated calls from the permission callback and onMapReady do not stack
     * overlays.
     */
    fun addTreeOverlay() {
        if (!locationTracker.hasPermission()) return
        mapHost.enableMyLocation()
        if (hasMapsApiKey || treeOverlay != null) return
        treeOverlay = MyLocationNewOverlay(GpsMyLocationProvider(this), binding.mapView).also {
            it.enableMyLocation()
            binding.mapView.overlays.add(it)
        }
    }

    fun refreshMarkers() {
        if (!mapReady) return
        // The selected tree's id is passed so the host can mark it, and the cluster filter limits
        // which trees it draws.
        mapHost.renderTrees(
            trees,
            displaySettings,
            selectedTree?.id,
            mapHost.currentZoom(),
            clusterFilter,
        )
    }

    /**
     * A cluster with two or more trees only narrows the markers and selects nothing. Otherwise the
     * active filter is kept (force) when it matches the tapped trees, and is cleared before a
     * plain selection when it does not.
     */
    fun onSelectionChanged(selected: MarkerSelection) {
        val selectedTrees = selected.trees
        if (selected.isCluster && selectedTrees.size >= 2) {
            clusterFilter = ClusterFilter(
                selected.latitude,
                selected.longitude,
                selectedTrees.map { it.id }.toSet(),
            )
            refreshMarkers()
            return
        }
        val filter = clusterFilter
        val tree = selected.tree
        if (filter != null && filter.matches(selectedTrees) && selectedTrees.size >= 2) {
            selectTree(tree, force = true)
        } else {
            clusterFilter = null
            selectTree(tree, force = false)
        }
    }

    /**
     * Trees without both coordinates are ignored before any state changes. selectedPoint is set
     * before bindTreeInfo because that calls updateDistanceViews, which returns early without it.
     */
    fun selectTree(tree: TreeRecordEntity, force: Boolean) {
        val latitude = tree.latitude ?: return
        val longitude = tree.longitude ?: return
        // A null filter compares as null, not false, so this clears the filter only when one
        // exists and lacks this tree.
        if (!force && clusterFilter?.treeIds?.contains(tree.id) == false) clusterFilter = null
        selectedTree = tree
        selectedPoint = MapPoint(latitude, longitude)
        bindTreeInfo(tree)
        refreshMarkers()
        updateLocationTracking()
        updateDistanceViews()
        updateMapCenter()
        updateWarnings()
    }

    fun bindTreeInfo(tree: TreeRecordEntity) = with(binding) {
        val empty = getString(R.string.map_empty_value)
        mapInfoSelectedTitle.text = getString(R.string.map_selected_tree, TreeLabels.treeNumber(tree))
        mapInfoTreeNumber.text = getString(R.string.map_info_tree_number, TreeLabels.treeNumber(tree))
        mapInfoSpecies.text = getString(R.string.map_info_species, tree.species.ifBlank { empty })
        mapInfoLifeForm.text = getString(
            R.string.map_info_life_form,
            tree.lifeForm.trim().ifBlank { empty },
        )
        // The photo row is hidden when the stored path does not exist on disk.
        val photoFile = File(tree.photoPath)
        if (photoFile.exists()) {
            mapInfoPhoto.visibility = View.VISIBLE
            mapInfoPhoto.setImageURI(Uri.fromFile(photoFile))
        } else {
            mapInfoPhoto.visibility = View.GONE
        }
        mapInfoPanel.visibility = View.VISIBLE
        // Only finite, positive accuracies are shown, rounded to whole metres; for example, 3.6
        // becomes ±4.
        val photoAccuracy = tree.locationAccuracyMeters?.takeIf { it.isFinite() && it > 0f }?.let {
            "±${it.roundToInt()} მ"
        }
        if (photoAccuracy != null) {
            mapInfoPhotoLocationAccuracy.visibility = View.VISIBLE
            mapInfoPhotoLocationAccuracy.text = getString(R.string.map_photo_location_accuracy, photoAccuracy)
        } else {
            mapInfoPhotoLocationAccuracy.visibility = View.GONE
        }
        updateDistanceViews()
    }

    /**
     * With nothing selected, tracking stops. Otherwise any earlier request is stopped first, so
     * only one callback is ever registered. Updates come about every 2 s, no faster than 1 s, and
     * are delivered on the main looper so the callback can touch views.
     */
    fun updateLocationTracking() {
        if (selectedTree == null) {
            locationTracker.stop()
            return
        }
        if (!locationTracker.hasPermission()) return
        locationTracker.stop()
        val request = LocationRequest
            .Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 2_000L)
            .setMinUpdateIntervalMillis(1_000L)
            .build()
        val callback = TrackerLocationCallback(locationTracker)
        locationTracker.callback = callback
        // requestLocationUpdates throws SecurityException without a location permission, so the
        // call is guarded here.
        if (
            ContextCompat.checkSelfPermission(locationTracker.activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(locationTracker.activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            locationTracker.client.requestLocationUpdates(request, callback, Looper.getMainLooper())
        }
    }

    /**
     * Does nothing until a tree with coordinates is selected. Without permission, the distance
     * rows give way to the permission message and grant button.
     */
    fun updateDistanceViews() = with(binding) {
        selectedTree ?: return@with
        val point = selectedPoint ?: return@with
        if (!locationTracker.hasPermission()) {
            mapInfoDistance.visibility = View.GONE
            mapInfoLiveGpsAccuracy.visibility = View.GONE
            mapInfoProximityHint.visibility = View.GONE
            mapInfoLiveHint.visibility = View.GONE
            mapInfoPermissionMessage.visibility = View.VISIBLE
            mapInfoGrantPermissionButton.visibility = View.VISIBLE
            return@with
        }
        mapInfoPermissionMessage.visibility = View.GONE
        mapInfoGrantPermissionButton.visibility = View.GONE
        mapInfoDistance.visibility = View.VISIBLE
        mapInfoLiveHint.visibility = View.VISIBLE
        val location = currentLocation
        if (location == null) {
            mapInfoDistance.text = getString(R.string.map_location_unavailable)
            mapInfoLiveGpsAccuracy.visibility = View.GONE
            mapInfoProximityHint.visibility = View.GONE
            return@with
        }
        // distanceBetween writes the distance in metres into results[0].
        val results = FloatArray(1)
        Location.distanceBetween(
            location.latitude,
            location.longitude,
            point.latitude,
            point.longitude,
            results,
        )
        val distance = results[0]
        // 1500 m gives 1.50 with the kilometre unit, 42.37 m gives 42.4, and 250.6 m rounds to
        // 251.
        mapInfoDistance.text = getString(
            R.string.map_distance_value,
            if (distance >= 1_000f) {
                String.format(Locale.US, "%.2f კმ", distance / 1_000f)
            } else if (distance < 100f) {
                String.format(Locale.US, "%.1f მ", distance)
            } else {
                "${distance.roundToInt()} მ"
            },
        )
        if (location.hasAccuracy()) {
            mapInfoLiveGpsAccuracy.visibility = View.VISIBLE
            mapInfoLiveGpsAccuracy.text = getString(R.string.map_live_gps_accuracy, location.accuracy.toInt())
        } else {
            mapInfoLiveGpsAccuracy.visibility = View.GONE
        }
        mapInfoProximityHint.visibility = View.VISIBLE
        // For example, 1.8 m shows the likely-tree hint and 3.5 m the near-tree hint; beyond 5 m
        // the text is blank and the row is hidden below.
        mapInfoProximityHint.text = when {
            distance <= 2f -> getString(R.string.map_proximity_likely_tree)
            distance <= 5f -> getString(R.string.map_proximity_near_tree)
            else -> ""
        }
        if (mapInfoProximityHint.text.isNullOrBlank()) mapInfoProximityHint.visibility = View.GONE
    }

    /**
     * Draws the line from the user's fix to the selected tree. It clears the line when there is no
     * selection, no fix or no permission.
     */
    fun updateMapCenter() {
        val point = selectedPoint
        if (point == null) {
            mapHost.showDistanceLine(null, null)
            return
        }
        val location = currentLocation
        if (location == null || !locationTracker.hasPermission()) {
            mapHost.showDistanceLine(null, null)
            return
        }
        mapHost.showDistanceLine(MapPoint(location.latitude, location.longitude), point)
    }

    fun fitToTrees() {
        // 48 dp converted to pixels; at density 2.75 this is 132 px.
        val padding = (48 * resources.displayMetrics.density).toInt()
        if (trees.isNotEmpty()) {
            mapHost.fitBounds(padding, trees)
        } else {
            // With no trees and no fix, the camera is left where it is.
            currentLocation?.let { mapHost.moveTo(MapPoint(it.latitude, it.longitude), 14f) }
        }
    }

    fun setMapLayer(type: MapLayer) {
        if (!mapReady) return
        if (!hasMapsApiKey && type == MapLayer.SATELLITE &&
            "YOUR_MAPTILER_API_KEY".isBlank()
        ) {
            Toast.makeText(
                this,
                getString(R.string.map_maptiler_key_missing),
                Toast.LENGTH_SHORT,
            ).show()
            updateWarnings()
            return
        }
        // Stored before updateLayerButtons and updateWarnings run, because both read mapLayer.
        mapLayer = type
        mapHost.setLayer(type)
        updateLayerButtons()
        updateWarnings()
        refreshMarkers()
    }

    /**
     * Switch changes are applied and stored only through the apply button; dismissing the sheet
     * keeps the previous settings.
     */
    fun showDisplaySettings() {
        val sheetBinding = BottomSheetMapDisplayBinding.inflate(layoutInflater)
        val dialog = BottomSheetDialog(this, R.style.ThemeOverlay_Zalvorio_BottomSheet)
        dialog.setContentView(sheetBinding.rootView)
        sheetBinding.showNumbersSwitch.isChecked = displaySettings.showTreeNumbers
        sheetBinding.showTypeSwitch.isChecked = displaySettings.showLifeForm
        sheetBinding.showSpeciesSwitch.isChecked = displaySettings.showSpecies
        sheetBinding.showPhotoOnMapSwitch.isChecked = displaySettings.showPhotoOnMap
        sheetBinding.applyButton.setOnClickListener {
            displaySettings = MapDisplaySettings(
                sheetBinding.showNumbersSwitch.isChecked,
                sheetBinding.showTypeSwitch.isChecked,
                sheetBinding.showSpeciesSwitch.isChecked,
                sheetBinding.showPhotoOnMapSwitch.isChecked,
            )
            getSharedPreferences("map_display_settings", MODE_PRIVATE)
                .edit(commit = true) {
                    putBoolean("show_tree_numbers", displaySettings.showTreeNumbers)
                    putBoolean("show_life_form", displaySettings.showLifeForm)
                    putBoolean("show_species", displaySettings.showSpecies)
                    putBoolean("show_photo_on_map", displaySettings.showPhotoOnMap)
                    remove("show_tree_type")
                }
            dialog.dismiss()
            refreshMarkers()
            updateWarnings()
        }
        dialog.show()
    }

    /**
     * The cluster filter is kept, so the markers stay narrowed after the panel closes.
     */
    fun clearSelection() {
        binding.mapInfoPanel.visibility = View.GONE
        selectedTree = null
        selectedPoint = null
        locationTracker.stop()
        mapHost.showDistanceLine(null, null)
        refreshMarkers()
        updateWarnings()
    }

    /**
     * Every applicable message is collected and shown on separate lines in one view, which is
     * hidden when none apply.
     */
    fun updateWarnings() {
        val warnings = mutableListOf<String>()
        if (trees.isEmpty()) warnings += getString(R.string.map_no_coordinates)
        if (
            !hasMapsApiKey &&
            "YOUR_MAPTILER_API_KEY".isBlank() &&
            mapLayer == MapLayer.SATELLITE
        ) {
            warnings += getString(R.string.map_maptiler_key_missing)
        }
        if (selectedTree != null && !locationTracker.hasPermission()) {
            warnings += getString(R.string.map_distance_permission_required)
        }
        if (warnings.isEmpty()) {
            binding.mapStatusMessage.visibility = View.GONE
        } else {
            binding.mapStatusMessage.visibility = View.VISIBLE
            binding.mapStatusMessage.text = warnings.joinToString("\n")
        }
    }

    fun updateLayerButtons() {
        // Only the buttons of the active map mode plus the WMS button are restyled; the other row
        // is hidden in onCreate.
        val buttons = buildList {
            if (!hasMapsApiKey) addAll(listOf(binding.osmButton, binding.satelliteButton))
            else addAll(listOf(binding.hybridButton, binding.googleSatelliteButton, binding.normalButton))
            add(binding.naprWmsButton)
        }.toSet()
        // Each map mode has its own button for the first two layers.
        val selected = when (mapLayer.ordinal) {
            0 -> if (hasMapsApiKey) binding.normalButton else binding.osmButton
            1 -> if (hasMapsApiKey) binding.googleSatelliteButton else binding.satelliteButton
            2 -> binding.naprWmsButton
            3 -> binding.hybridButton
            else -> throw NoWhenBranchMatchedException()
        }
        // The button matching the current layer gets the selected background, and all of them keep
        // white text.
        buttons.forEach { button ->
            button.setBackgroundResource(
                if (button == selected) {
                    R.drawable.bg_map_layer_button_selected
                } else {
                    R.drawable.bg_map_layer_button
                },
            )
            button.setTextColor(getColor(R.color.white))
        }
    }
}
