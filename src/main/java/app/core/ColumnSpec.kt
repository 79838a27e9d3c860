package app.core

/**
 * One table column: its key, its header text and a flag. The screens and writers read key as id,
 * header as label, title and name, and the flag, the column's on state, as checked, enabled and
 * included.
 */
class ColumnSpec(
    @JvmField val key: String,
    @JvmField val header: String,
    @JvmField val isExtra: Boolean,
) {
    @JvmField val id: String = key
    @JvmField val label: String = header
    @JvmField val title: String = header
    @JvmField val name: String = header
    @JvmField val checked: Boolean = isExtra
    @JvmField val enabled: Boolean = isExtra
    @JvmField val included: Boolean = isExtra

    fun copy(name: String = header, included: Boolean = isExtra): ColumnSpec = ColumnSpec(key, name, included)

    override fun equals(other: Any?): Boolean =
        other is ColumnSpec && key == other.key && header == other.header && isExtra == other.isExtra

    override fun hashCode(): Int = (key.hashCode() * 31 + header.hashCode()) * 31 + isExtra.hashCode()

    override fun toString(): String = "ColumnSpec(key=$key, header=$header, isExtra=$isExtra)"
}

typealias ReportTableColumn = ColumnSpec
typealias ReportItem = ColumnSpec
