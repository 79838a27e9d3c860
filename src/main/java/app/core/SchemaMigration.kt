package app.core

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * One schema step of AppDatabase; [kind] picks the step. Each step adds the nullable columns of
 * tree_records that the older schema lacks, so the rows already stored keep their values.
 */
class SchemaMigration(startVersion: Int, endVersion: Int, val kind: Int) : Migration(startVersion, endVersion) {
    override fun migrate(db: SupportSQLiteDatabase) {
        when (kind) {
            // 4 -> 5: tree number text and range
            0 -> {
                db.execSQL("ALTER TABLE `tree_records` ADD COLUMN `treeNumberText` TEXT")
                db.execSQL("ALTER TABLE `tree_records` ADD COLUMN `treeNumberStart` INTEGER")
                db.execSQL("ALTER TABLE `tree_records` ADD COLUMN `treeNumberEnd` INTEGER")
            }
            // 5 -> 6: how each diameter was measured
            1 -> {
                db.execSQL("ALTER TABLE `tree_records` ADD COLUMN `diameter13MeasurementMethod` TEXT")
                db.execSQL("ALTER TABLE `tree_records` ADD COLUMN `diameter01MeasurementMethod` TEXT")
            }
            // 6 -> 7: location of the tree
            else -> {
                db.execSQL("ALTER TABLE `tree_records` ADD COLUMN `latitude` REAL")
                db.execSQL("ALTER TABLE `tree_records` ADD COLUMN `longitude` REAL")
                db.execSQL("ALTER TABLE `tree_records` ADD COLUMN `locationAccuracyMeters` REAL")
            }
        }
    }
}
