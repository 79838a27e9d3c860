/*
 * Exercises UpdateManager's update check against a local manifest server. Each check writes the
 * manifest, or nothing, into a fresh temporary folder, stores the server's URL for it under
 * "manifest_url" and runs checkForUpdate to completion. Accepted manifests come back as
 * UpdateInfo, and rejected ones as a successful null. A manifest that is unreadable or absent is a
 * failed Result, while snake_case keys are checked through parseUpdateManifest directly.
 */
package com.zalvorio.cam

import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.core.UpdateInfo
import app.core.UpdateManager
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.update.UpdateManifestServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UpdateCheckTest {
    @get:Rule val folder = TemporaryFolder()

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** Serves [manifestJson] (none when null) from the stand-in, points the setting at it and runs the check. */
    private fun check(manifestJson: String?): Result<UpdateInfo?> {
        val dir = folder.newFolder()
        // With a null manifest no file is written, so the server has nothing at
        // update/manifest.json.
        if (manifestJson != null) File(dir, "update").apply { mkdirs() }.resolve("manifest.json").writeText(manifestJson)
        // use closes the server once the check returns or throws; commit() writes the preference
        // synchronously, so the URL is stored before the check reads it.
        return UpdateManifestServer(dir, 0).use { server ->
            context.getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE).edit()
                .putString("manifest_url", server.urlOf("update/manifest.json")).commit()
            runBlocking { UpdateManager.checkForUpdate(context) }
        }
    }

    /**
     * Every manifest built here carries the release notes "notes".
     */
    private fun manifest(code: Int, name: String, apkUrl: String) =
        """{"versionCode":$code,"versionName":"$name","apkUrl":"$apkUrl","releaseNotes":"notes"}"""

    @Test
    fun readsNewerAndSameVersionFromTheStandIn() {
        val newer = check(manifest(10, "1.7.0", "https://localhost/app.apk")).getOrThrow()!!
        assertEquals(10, newer.versionCode)
        assertEquals("1.7.0", newer.versionName)
        assertEquals("notes", newer.releaseNotes)
        // A lower version code, 9, still comes back as an UpdateInfo rather than null.
        assertEquals(9, check(manifest(9, "1.6.5", "https://localhost/app.apk")).getOrThrow()!!.versionCode)
    }

    @Test
    fun rejectsPlainHttpApkAndIncompleteManifests() {
        // An APK link over plain http gives a successful null, not a failure, as does a manifest
        // without apkUrl.
        assertNull(check(manifest(10, "1.7.0", "http://localhost/app.apk")).getOrThrow())
        assertNull(check("""{"versionCode":10,"versionName":"1.7.0"}""").getOrThrow())
        // The snake_case keys map to the same fields: " 2.0 " is trimmed to "2.0", forceUpdate
        // sets mandatory, and missing notes stay null.
        val snake = UpdateManager.parseUpdateManifest(
            """{"version_code":11,"version":" 2.0 ","apk_url":"https://h/a.apk","forceUpdate":true}"""
        )!!
        assertEquals(11, snake.versionCode)
        assertEquals("2.0", snake.versionName)
        assertTrue(snake.mandatory)
        assertNull(snake.releaseNotes)
    }

    @Test
    fun malformedOrMissingManifestIsAFailure() {
        // Unparsable text and a missing file are failures, unlike the rejections above, which
        // succeed with null.
        assertTrue(check("not json").isFailure)
        assertTrue(check(null).isFailure)
    }
}
