package app.core

import java.io.File

/** A written export file, the note to show about it, and whether its photos went in. */
class ExportOutput(@JvmField val file: File, @JvmField val note: String?, @JvmField val photosEmbedded: Boolean)
