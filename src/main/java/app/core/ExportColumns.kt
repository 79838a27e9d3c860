package app.core

import android.content.Context

/** The project's export columns that are among the selected keys, in column order. */
object ExportColumns {
    @JvmStatic
    fun buildColumns(context: Context, projectId: String, selectedKeys: Set<String>): List<ColumnSpec> =
        ColumnStore.loadColumns(context, projectId).filter { it.key in selectedKeys }
}
