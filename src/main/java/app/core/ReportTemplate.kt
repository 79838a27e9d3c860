/*
 * Holds one report template's settings; every field but id and name has a default, so a template
 * can be built from those two alone. The store turns it to and from JSON, and the fields after the
 * constructor copy constructor values under the names other code reads.
 */
package app.core

/**
 * A report template: texts, table columns, page border and numbering, default signature. The
 * template screens and the PDF writer read some values under second names (intro, forest,
 * columns, statusEnabled, ...).
 */
data class ReportTemplate(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val reportTitle: String = "დასკვნა",
    @JvmField val conclusionHeading: String = "",
    @JvmField val introText: String = "",
    @JvmField val forestExplanationText: String = "",
    @JvmField val finalConclusionText: String = "",
    @JvmField val photoSectionTitle: String = DEFAULT_PHOTO_TITLE,
    @JvmField val items: List<ColumnSpec> = CoroutineRunner.defaultColumns(),
    @JvmField val borderEnabled: Boolean = true,
    @JvmField val borderColor: BorderColor = BorderColor.GREEN,
    @JvmField val customBorderColorArgb: Int = -16744448,
    @JvmField val pageNumbering: Boolean = true,
    @JvmField val defaultSignatureId: String? = null,
    @JvmField val signaturePlacement: String = "right",
) {
    /**
     * These copies are set once in the constructor, so they are not part of equals, hashCode or
     * toString, and copy() sets them again from its new values.
     */
    @JvmField val projectId: String = id
    @JvmField val intro: String = introText
    @JvmField val forest: String = forestExplanationText
    @JvmField val finalConclusion: String = finalConclusionText
    @JvmField val photoTitle: String = photoSectionTitle
    @JvmField val columns: List<ColumnSpec> = items
    @JvmField val statusEnabled: Boolean = borderEnabled
    @JvmField val statusColors: BorderColor = borderColor
    @JvmField val statusKey: Int = customBorderColorArgb

    companion object {
        const val DEFAULT_PHOTO_TITLE = "ტერიტორიაზე არსებული მწვანე ნარგავების ფოტომასალა"
    }
}

/**
 * The aliases only rename the types; ProjectInfo is the same class as ReportTemplate.
 */
typealias ProjectInfo = ReportTemplate
typealias ReportBorderColor = BorderColor
