/*
 * Performs process-wide setup when the application starts. It runs the integrity check, points
 * Apache POI at its no-op logger once, initialises DeviceUtils, loads two bundled species lists
 * into shared fields, builds the Room database with three migrations, and registers an activity
 * lifecycle tracker.
 */
package com.zalvorio.cam

import android.app.Application
import androidx.room.Room
import app.core.ActivityTracker
import app.core.AppSetup
import app.core.DeviceUtils
import app.core.PhotoPathCollector
import app.core.TileMath
import com.zalvorio.cam.data.AppDatabase

class ZalvorioApp : Application() {

    /**
     * Assigned at the end of onCreate; reading it earlier throws.
     */
    lateinit var database: AppDatabase

    override fun onCreate() {
        super.onCreate()

        TileMath.enforceAppIntegrity(this)

        // Route Apache POI logging to its no-op logger, once per process
        if (!AppSetup.poiLoggerConfigured) {
            AppSetup.poiLoggerConfigured = true
            // runCatching absorbs any failure to set the system property, so startup continues.
            runCatching {
                System.setProperty("org.apache.poi.util.POILogger", "org.apache.poi.util.NullLogger")
            }
        }

        DeviceUtils.initialize(this)

        // Load the bundled species lists once
        if (PhotoPathCollector.extendedSpecies == null || PhotoPathCollector.curatedSpecies == null) {
            // Double-checked locking: the lists are read only when either one is missing, and the
            // second check stops a concurrent caller from reading them twice.
            synchronized(PhotoPathCollector) {
                if (PhotoPathCollector.extendedSpecies == null || PhotoPathCollector.curatedSpecies == null) {
                    PhotoPathCollector.extendedSpecies =
                        PhotoPathCollector.readSpeciesAsset(applicationContext, "georgian_flora_wikipedia_clean.txt")
                    PhotoPathCollector.curatedSpecies =
                        PhotoPathCollector.readSpeciesAsset(applicationContext, "curated_species_field_list.txt")
                }
            }
        }

        val db = Room.databaseBuilder(this, AppDatabase::class.java, "zalvorio.db")
            .addMigrations(AppSetup.firstMigration, AppSetup.secondMigration, AppSetup.thirdMigration)
            .build()

        this.database = db

        registerActivityLifecycleCallbacks(ActivityTracker())
    }
}
