/*
 * Builds the Room database the way the app does, with its three migrations, and checks the DAO
 * queries, the removal of a project's records with the project, and the upgrade of a file made in
 * the oldest schema. Every test opens the same file name through open(), which keeps the instance
 * in db so that the @After method can close it. The test records have creation times that grow
 * with their photo numbers.
 */
package com.zalvorio.cam.data

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.core.AppSetup
import app.core.IntPair
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// ZalvorioApp's own start runs the integrity check, so the database is built here the same way it
// builds it, on a plain Application.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * This stays null when a test never opens the database, and close() then does nothing.
     */
    private var db: AppDatabase? = null

    /**
     * No destructive fallback is set, so Room refuses to open a file whose version has no
     * migration path; the oldest-schema test relies on these three migrations.
     */
    private fun open(): AppDatabase =
        Room.databaseBuilder(app, AppDatabase::class.java, "zalvorio.db")
            .addMigrations(AppSetup.firstMigration, AppSetup.secondMigration, AppSetup.thirdMigration)
            .build().also { db = it }

    @After
    fun close() {
        db?.close()
    }

    /**
     * createdAt is 1000 plus the photo number, so later numbers are also newer records; lat fills
     * two adjacent columns, the first of which is read back as latitude.
     */
    private fun record(id: String, photoNumber: Int, lat: Double?) = TreeRecordEntity(
        id, "p1", photoNumber, "$photoNumber", null, null, "/photos/$photoNumber.jpg", "",
        "Quercus robur", "tree", "42", "", "tape", null, "80", "good", "", "{}", lat, lat, null, 1000L + photoNumber
    )

    @Test
    fun projectAndTwoRecordsAreWrittenAndReadBack() = runBlocking {
        val database = open()
        val project = ProjectEntity("p1", "Rustaveli 12", "ტაქსაცია", "01.10.12.003", 1, 100L, 100L)
        database.projectDao().insert(project)
        val first = record("r1", 3, 41.7)
        val second = record("r2", 5, null)
        // The second record is inserted first, so the ordered results below cannot come from
        // insertion order.
        database.treeRecordDao().insert(second)
        database.treeRecordDao().insert(first)

        assertEquals(listOf(project), database.projectDao().getAll())
        // r1 with photo number 3 comes before r2 with 5, even though r2 was stored first.
        assertEquals(listOf(first, second), database.treeRecordDao().getByProject("p1"))
        assertEquals(second, database.treeRecordDao().getById("r2"))
        assertEquals(first, database.treeRecordDao().getByPhotoNumber("p1", 3))
        // r2 is both the highest number, 5, and the newest, created at 1005.
        assertEquals(second, database.treeRecordDao().getLastForProject("p1"))
        // Worked: the highest photo number is 5, so the next is 6; an empty project starts at 1,
        // as the next test shows.
        assertEquals(6, database.treeRecordDao().getNextHighestNumber("p1"))
        assertEquals(listOf(3, 5), database.treeRecordDao().getPhotoNumbers("p1"))
        // 2 and 5 match the number of records and the highest photo number held here.
        assertEquals(IntPair(2, 5), database.treeRecordDao().observeProjectStats("p1").first())

        // photoCounter is mutable on the entity, and update() writes the changed value back under
        // the same id.
        project.photoCounter = 6
        database.projectDao().update(project)
        assertEquals(6, database.projectDao().getById("p1")!!.photoCounter)
    }

    @Test
    fun emptyProjectStartsAtPhotoOneAndDeletingAProjectDeletesItsRecords() = runBlocking {
        val database = open()
        val project = ProjectEntity("p1", "Rustaveli 12", "ტაქსაცია", "", 1, 100L, 100L)
        database.projectDao().insert(project)
        assertEquals(1, database.treeRecordDao().getNextHighestNumber("p1"))
        assertNull(database.treeRecordDao().getLastForProject("p1"))

        database.treeRecordDao().insert(record("r1", 1, null))
        // The tree_records foreign key cascades deletes, so removing the project removes r1 and
        // the count drops to 0.
        database.projectDao().delete(project)
        assertNull(database.projectDao().getById("p1"))
        assertEquals(0, database.treeRecordDao().countForProject("p1"))
    }

    @Test
    fun databaseOfTheOldestSchemaIsMigrated() = runBlocking {
        // The file has the same name that open() uses, so Room finds this pre-built database
        // instead of creating a new one.
        val file = app.getDatabasePath("zalvorio.db")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE `projects` (`id` TEXT NOT NULL, `address` TEXT NOT NULL, `methodology` TEXT NOT NULL, `cadastralCode` TEXT NOT NULL, `photoCounter` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            // This oldest table has no tree-number text, range, measurement-method or coordinate
            // columns; the migrations must add them.
            old.execSQL("CREATE TABLE `tree_records` (`id` TEXT NOT NULL, `projectId` TEXT NOT NULL, `photoNumber` INTEGER NOT NULL, `photoPath` TEXT NOT NULL, `extraPhotoPaths` TEXT NOT NULL, `species` TEXT NOT NULL, `lifeForm` TEXT NOT NULL, `diameter13` TEXT NOT NULL, `diameter01` TEXT NOT NULL, `age` TEXT NOT NULL, `condition` TEXT NOT NULL, `note` TEXT NOT NULL, `extraFieldsJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            old.execSQL("CREATE INDEX `index_tree_records_projectId` ON `tree_records` (`projectId`)")
            old.execSQL("CREATE INDEX `index_tree_records_photoNumber` ON `tree_records` (`photoNumber`)")
            old.execSQL("INSERT INTO projects VALUES (?, ?, ?, ?, ?, ?, ?)", arrayOf("p1", "Old street", "ტაქსაცია", "", 2, 10L, 20L))
            old.execSQL(
                "INSERT INTO tree_records VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf("r1", "p1", 1, "/a.jpg", "", "Pinus", "tree", "30", "", "50", "good", "", "{}", 30L)
            )
            // Setting user_version to 4 makes Room treat the file as version 4 and run the
            // migrations from there.
            old.version = 4
        }

        val database = open()
        val migrated = database.treeRecordDao().getById("r1")!!
        assertEquals("Pinus", migrated.species)
        // Columns added by the migrations come back null for rows written before them.
        assertNull(migrated.treeNumberText)
        assertNull(migrated.diameter13MeasurementMethod)
        assertNull(migrated.latitude)
        assertEquals("Old street", database.projectDao().getById("p1")!!.address)
        // A record written after the upgrade stores and reads back its latitude, so the added
        // columns are usable.
        database.treeRecordDao().insert(record("r2", 2, 41.0))
        assertEquals(41.0, database.treeRecordDao().getById("r2")!!.latitude!!, 0.0)
    }
}
