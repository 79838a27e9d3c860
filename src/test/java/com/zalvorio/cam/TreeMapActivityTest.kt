/*
 * Checks the tree map screen. Trees appear as one marker each, titled with the tree number, and
 * labels follow map_display_settings. Trees close together share a cluster marker that splits when
 * tapped, and the info panel's edit button opens the form. Layer buttons swap the osmdroid tile
 * source, and a live location fix gives distance and proximity. Each test inserts project p1 and
 * its trees before opening the activity. markers polls until the expected count shows, since the
 * trees arrive after the activity starts, and the database is closed after each test.
 */
package com.zalvorio.cam

import android.content.Intent
import android.os.Looper
import android.view.View
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.MapTileIndex
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IntegrityPassed::class])
class TreeMapActivityTest {

    /**
     * The tree number is used for the number text and the photo path; latitude and longitude are
     * the only values that place the tree.
     */
    private fun tree(id: String, number: Int, lat: Double, lon: Double) = TreeRecordEntity(
        id, "p1", number, "$number", null, null, "/photos/$number.jpg", "",
        "Quercus robur", "tree", "42", "", "tape", null, "80", "good", "", "{}", lat, lon, null, 1000L + number
    )

    /**
     * The rows are inserted before the launch, so the activity's first load finds them.
     */
    private fun open(vararg trees: TreeRecordEntity): TreeMapActivity {
        val app = org.robolectric.RuntimeEnvironment.getApplication() as ZalvorioApp
        runBlocking {
            app.database.projectDao().insert(ProjectEntity("p1", "Rustaveli 12", "ტაქსაცია", "01.10.12.003", 1, 100L, 100L))
            trees.forEach { app.database.treeRecordDao().insert(it) }
        }
        val intent = Intent(app, TreeMapActivity::class.java).putExtra("project_id", "p1")
        return Robolectric.buildActivity(TreeMapActivity::class.java, intent).setup().get()
    }

    /**
     * Closes the database of this test's application once the test ends.
     */
    @After
    fun closeDatabase() = (org.robolectric.RuntimeEnvironment.getApplication() as ZalvorioApp).database.close()

    /** The markers on the map once the trees have loaded, waiting for the database thread. */
    private fun markers(activity: TreeMapActivity, expected: Int): List<Marker> {
        val mapView = activity.requireViewById<MapView>(R.id.mapView)
        var found = emptyList<Marker>()
        // Up to 50 rounds of idling the looper and sleeping 50 ms, about 2.5 s. If the count is
        // never reached, what was found is returned, so the caller's assertion shows the mismatch.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            found = mapView.overlays.filterIsInstance<Marker>()
            if (found.size == expected) return found
            Thread.sleep(50)
        }
        return found
    }

    /** A tap on the marker, as osmdroid hands it to the marker's click listener. */
    private fun tap(activity: TreeMapActivity, marker: Marker) {
        // Marker keeps its click listener private, so it is read by reflection and called with the
        // marker and the map view.
        val field = Marker::class.java.getDeclaredField("mOnMarkerClickListener").apply { isAccessible = true }
        (field.get(marker) as Marker.OnMarkerClickListener).onMarkerClick(marker, activity.requireViewById(R.id.mapView))
    }

    @Test
    fun threeTreesShowAsThreeNumberedMarkers() {
        // 0.001 degrees of latitude is about 111 m, so the three trees keep separate markers.
        val activity = open(tree("a", 1, 41.7000, 44.8000), tree("b", 2, 41.7010, 44.8000), tree("c", 3, 41.7020, 44.8000))
        assertEquals(listOf("1", "2", "3"), markers(activity, 3).map { it.title }.sorted())
    }

    @Test
    fun markerLabelsFollowTheDisplaySettingsAndTheirOlderKey() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        app.getSharedPreferences("map_display_settings", 0).edit()
            .putBoolean("show_tree_numbers", false).putBoolean("show_tree_type", true).putBoolean("show_species", true).commit()
        // With numbers off and type and species on, the title is null and the snippet puts the
        // life form and the species on separate lines.
        val marker = markers(open(tree("a", 1, 41.7, 44.8)), 1).single()
        assertEquals(null, marker.title)
        assertEquals("tree\nQuercus robur", marker.snippet)
    }

    @Test
    fun tappingAClusterSplitsItIntoItsTrees() {
        // a and b stand about 1 m apart, so they share one cluster marker.
        val activity = open(tree("a", 1, 41.70000, 44.8000), tree("b", 2, 41.70001, 44.8000), tree("c", 3, 41.7020, 44.8000))
        // a and b share one marker, titled 1, and c has its own, so two markers show until the tap
        // splits the cluster into three.
        val before = markers(activity, 2)
        assertEquals(2, before.size)
        tap(activity, before.first { it.title == "1" })
        assertEquals(listOf("1", "2", "3"), markers(activity, 3).map { it.title }.sorted())
    }

    @Test
    fun aTappedTreeOpensInTheForm() {
        val activity = open(tree("a", 1, 41.7000, 44.8000), tree("c", 3, 41.7020, 44.8000))
        tap(activity, markers(activity, 2).first { it.title == "3" })
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.mapInfoPanel).visibility)
        activity.requireViewById<View>(R.id.mapInfoEditButton).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TreeFormActivity::class.java.name, started.component!!.className)
        assertEquals("c", started.getStringExtra("record_id"))
        // The form receives the tree's record id and "map" under return_to.
        assertEquals("map", started.getStringExtra("return_to"))
    }

    @Test
    fun layerButtonsSwitchTheTileSource() {
        val activity = open(tree("a", 1, 41.7, 44.8))
        val mapView = activity.requireViewById<MapView>(R.id.mapView)
        // Mapnik is the starting source; each layer button replaces it.
        assertEquals("Mapnik", mapView.tileProvider.tileSource.name())
        activity.requireViewById<View>(R.id.layerSatelliteButton).performClick()
        assertEquals("MapTiler Satellite", mapView.tileProvider.tileSource.name())
        activity.requireViewById<View>(R.id.layerNaprWmsButton).performClick()
        assertEquals("NAPR WMS", mapView.tileProvider.tileSource.name())
        // getTileIndex(1, 0, 0) is zoom 1, tile x 0, y 0: the north-west quarter. The WMS
        // request's bounding box therefore runs from longitude -180 to 0 and latitude 0 to 85.05.
        val url = (mapView.tileProvider.tileSource as OnlineTileSourceBase).getTileURLString(MapTileIndex.getTileIndex(1, 0, 0))
        assertTrue(url, url.contains("REQUEST=GetMap&") && url.contains("&BBOX=-180.0,0.0,0.0,85.05"))
    }

    @Test
    fun aLiveFixNearTheSelectedTreeShowsDistanceAndProximity() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = open(tree("c", 3, 41.7020, 44.8000))
        tap(activity, markers(activity, 1).single())
        // locationTracker is private, so it is read by reflection and its callback is handed the
        // fix directly.
        val tracker = TreeMapActivity::class.java.getDeclaredField("locationTracker").apply { isAccessible = true }.get(activity) as shared.LocationTracker
        // 0.00003 degrees north of tree c is about 3.3 m, shown to one decimal and close enough
        // for the near hint; the 4 m accuracy is shown as ±4 m.
        val fix = android.location.Location("fused").apply { latitude = 41.70203; longitude = 44.8; accuracy = 4f }
        tracker.callback!!.onLocationResult(com.google.android.gms.location.LocationResult.create(listOf(fix)))
        assertEquals("Distance: 3.3 მ", activity.requireViewById<android.widget.TextView>(R.id.mapInfoDistance).text.toString())
        assertEquals("You are near this tree", activity.requireViewById<android.widget.TextView>(R.id.mapInfoProximityHint).text.toString())
        assertEquals("GPS accuracy: ±4 m", activity.requireViewById<android.widget.TextView>(R.id.mapInfoLiveGpsAccuracy).text.toString())
    }
}
