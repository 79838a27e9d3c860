package app.core

import android.graphics.Bitmap

/** One report page rendered for the preview, numbered from 1. */
class RenderedPage(@JvmField val pageNumber: Int, @JvmField val bitmap: Bitmap)
