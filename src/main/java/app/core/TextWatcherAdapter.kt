package app.core

import android.text.Editable
import android.text.TextWatcher
import com.zalvorio.cam.SpeciesLibraryActivity

/**
 * A TextWatcher whose callbacks do nothing, for screens that only override afterTextChanged.
 * [target] and [kind] name the screen and field a shared watcher serves.
 */
open class TextWatcherAdapter @JvmOverloads constructor(
    val target: Any? = null,
    val kind: Int = 0
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // The species library's search (kind 3) filters the list as the user types.
        if (kind == 3) (target as SpeciesLibraryActivity).filterSpecies(s?.toString().orEmpty())
    }
}
