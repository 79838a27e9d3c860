package com.zalvorio.cam

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.core.AutoBackups
import com.zalvorio.cam.data.ProjectEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The backup manager, behind the integrity check (IntegrityPassed): a backup made now is listed and deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IntegrityPassed::class], instrumentedPackages = ["app.core"])
class BackupManagerTest {
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun aBackupMadeNowIsListedAndDeleted() {
        val app = RuntimeEnvironment.getApplication() as ZalvorioApp
        runBlocking { app.database.projectDao().insert(ProjectEntity("p1", "Park A", "ტაქსაცია", "", 1, 100L, 100L)) }
        val screen = Robolectric.buildActivity(BackupManagerActivity::class.java).setup().get()
        val list = screen.binding.backupList

        screen.binding.backupCreateNowButton.performClick()
        idleUntil { AutoBackups.listBackups().isNotEmpty() && list.adapter!!.itemCount == 1 }
        assertEquals(1, list.adapter!!.itemCount)

        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).findViewById<android.view.View>(R.id.backupDeleteBtn)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, AutoBackups.listBackups().size)
        assertEquals(0, list.adapter!!.itemCount)
    }
}
