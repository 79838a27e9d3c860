package app.core

import android.app.Activity
import android.content.Context
import java.time.Instant

/** The integrity check as the Kotlin screens call it; see TileMath.enforceAppIntegrity. */
fun Activity.enforceAppIntegrity() = TileMath.enforceAppIntegrity(this)

/** The device code shown on the licence panel: the hardware id the licence server binds keys to. */
fun deviceCode(context: Context): String = DeviceUtils.getHardwareId(context)

/** The activation screen is offered while no full licence is active. */
fun canOpenActivation(context: Context): Boolean = !LicenseManager.get(context).snapshot().isActive

/** An ISO-8601 instant such as "2026-01-31T12:00:00Z", or null when the text is not one. */
fun parseInstantOrNull(text: String): Instant? = runCatching { Instant.parse(text.trim()) }.getOrNull()
