package app.core

/** Photo filter of the dashboard's record list. */
enum class TreeFilter { ALL, WITH_PHOTOS, WITHOUT_PHOTOS }
