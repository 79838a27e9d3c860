package app.core

import android.content.pm.PackageManager
import android.content.pm.Signature

/** The signing signatures of an installed package (moved here from PhotoPathCollector). */
object SigningSignatures {

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSigningSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? {
        @Suppress("DEPRECATION")
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }
}
