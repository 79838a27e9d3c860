package app.core

/** Outcome of restoring one soft-deleted tree record from its backup. */
sealed class RestoreResult {
    object SUCCESS : RestoreResult()

    /** A record with the same id, or the same photo number in the project, is already stored. */
    object ALREADY_EXISTS : RestoreResult()

    /** The backup file is gone. */
    object SKIPPED : RestoreResult()

    data class ERROR(val message: String) : RestoreResult()
}
