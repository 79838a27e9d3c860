// Pending: move to src/test/java once ZalvorioApp (TileMath) and TreeFormActivity compile. It passed
// against a stand-in ZalvorioApp on the map branch.
package com.zalvorio.cam

import android.content.Intent
import android.os.Looper
import android.content.Context
import app.core.TileMath
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Stands for the app's integrity check having passed, so ZalvorioApp starts as on a release build. */
@Implements(TileMath::class)
class ShadowIntegrityPassed {
    companion object {
        @JvmStatic
        @Implementation
        fun enforceAppIntegrity(context: Context) {}
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowIntegrityPassed::class])
class TreeMapActivityTest {

    private fun tree(id: String, number: Int, lat: Double, lon: Double) = TreeRecordEntity(
        id, "p1", number, "$number", null, null, "/photos/$number.jpg", "",
        "Quercus robur", "tree", "42", "", "tape", null, "80", "good", "", "{}", lat, lon, null, 1000L + number
    )

    private fun open(vararg trees: TreeRecordEntity): TreeMapActivity {
        val app = org.robolectric.RuntimeEnvironment.getApplication() as ZalvorioApp
        runBlocking {
            app.database.projectDao().insert(ProjectEntity("p1", "Rustaveli 12", "ტაქსაცია", "01.10.12.003", 1, 100L, 100L))
            trees.forEach { app.database.treeRecordDao().insert(it) }
        }
        val intent = Intent(app, TreeMapActivity::class.java).putExtra("project_id", "p1")
        return Robolectric.buildActivity(TreeMapActivity::class.java, intent).setup().get()
    }

    /** The markers on the map once the trees have loaded, waiting for the database thread. */
    private fun markers(activity: TreeMapActivity, expected: Int): List<Marker> {
        val mapView = activity.requireViewById<MapView>(R.id.mapView)
        var found = emptyList<Marker>()
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            found = mapView.overlays.filterIsInstance<Marker>()
            if (found.size == expected) return found
            Thread.sleep(50)
        }
        return found
    }

    @Test
    fun threeTreesShowAsThreeNumberedMarkers() {
        val activity = open(tree("a", 1, 41.7000, 44.8000), tree("b", 2, 41.7010, 44.8000), tree("c", 3, 41.7020, 44.8000))
        assertEquals(listOf("1", "2", "3"), markers(activity, 3).map { it.title }.sorted())
    }

    @Test
    fun tappingAClusterSplitsItIntoItsTrees() {
        // a and b stand about 1 m apart, so they share one cluster marker.
        val activity = open(tree("a", 1, 41.70000, 44.8000), tree("b", 2, 41.70001, 44.8000), tree("c", 3, 41.7020, 44.8000))
        val cluster = markers(activity, 2).first { it.title == "1" }
        val field = Marker::class.java.getDeclaredField("mOnMarkerClickListener").apply { isAccessible = true }
        (field.get(cluster) as Marker.OnMarkerClickListener).onMarkerClick(cluster, activity.requireViewById(R.id.mapView))
        assertEquals(listOf("1", "2", "3"), markers(activity, 3).map { it.title }.sorted())
    }

    @Test
    fun layerButtonsSwitchTheTileSource() {
        val activity = open(tree("a", 1, 41.7, 44.8))
        val mapView = activity.requireViewById<MapView>(R.id.mapView)
        assertEquals("Mapnik", mapView.tileProvider.tileSource.name())
        activity.requireViewById<android.view.View>(R.id.layerSatelliteButton).performClick()
        assertEquals("MapTiler Satellite", mapView.tileProvider.tileSource.name())
        activity.requireViewById<android.view.View>(R.id.layerNaprWmsButton).performClick()
        assertEquals("NAPR WMS", mapView.tileProvider.tileSource.name())
    }
}
