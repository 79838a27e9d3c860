package app.core

import java.io.File

/** The preview pages of a report and the PDF they were rendered from. */
class ExportResult(@JvmField val pages: List<RenderedPage>, @JvmField val file: File)
