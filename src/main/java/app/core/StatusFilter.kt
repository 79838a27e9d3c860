package app.core

/** Which tab of the dashboard's record list shows: the live records or the soft-deleted bundles. */
enum class StatusFilter { ACTIVE, DELETED }
