package app.core

import android.media.CamcorderProfile

/** Camcorder profiles read from the platform (moved here from PhotoPathCollector). */
class CamcorderProfiles : CamcorderProfileSource {

    override fun hasCamcorderProfile(cameraId: Int, quality: Int): Boolean = CamcorderProfile.hasProfile(cameraId, quality)
    override fun getCamcorderProfile(cameraId: Int, quality: Int): CamcorderProfile? = CamcorderProfile.get(cameraId, quality)
}
