package app.core

import android.net.Uri

/** An update offered by the manifest: version, APK address, notes and whether it is mandatory. */
data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUri: Uri,
    val releaseNotes: String?,
    val forceUpdate: Boolean
) {
    val url: Uri get() = apkUri
    val version: String get() = versionName
    val mandatory: Boolean get() = forceUpdate
}
