package app.core

/** A demo record waiting to be reported to the licence server: the record's uuid and when it was saved. */
data class TreeEvent(@JvmField val treeUuid: String, @JvmField val eventTime: String)
