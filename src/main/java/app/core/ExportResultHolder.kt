package app.core

/** Carries the note of an export (such as photos that could not be embedded) back to the screen. */
class ExportResultHolder {
    @JvmField var note: String? = null

    val message: String?
        get() = note
}

typealias ExportProgress = ExportResultHolder
