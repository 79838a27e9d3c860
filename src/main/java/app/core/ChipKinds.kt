package app.core

/** The categories whose typed values are kept as recent suggestions (ChipPresets). */
enum class ChipGroupKind { CONDITION, NOTE }

/** Whether an option group takes one value or several. */
enum class ChipSelectionMode { SINGLE, MULTI }
