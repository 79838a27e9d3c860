package app.core

/** What a CSV export adds beside the selected columns. */
class ExportOptions(@JvmField val includePhotos: Boolean, @JvmField val includeLocation: Boolean)
