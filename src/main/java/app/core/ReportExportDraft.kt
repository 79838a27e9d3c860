package app.core

/** The report form's settings as the preview and export code name them. */
typealias ReportExportDraft = ReportData
