/*
 * Filters tree-number input to digits, spaces, hyphens and en or em dashes.
 */
package app

import android.text.InputFilter
import android.text.Spanned

/** Tree numbers take digits, spaces and dashes only ("12", "5-8", "5 – 8"). */
class TreeNumberInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter { it.isDigit() || it == ' ' || it == '-' || it == '–' || it == '—' }
        // Null accepts the source as typed; otherwise "5a-8" becomes "5-8".
        return if (kept.length == end - start) null else kept
    }
}
