package app.core

import java.io.File

/**
 * One auto backup folder: when it was made, how many projects and records it holds and its size on
 * disk. The backup manager lists it by folder name, counts and size in megabytes.
 */
data class BackupSnapshot(
    @JvmField val directory: File,
    @JvmField val createdAt: Long,
    @JvmField val projectCount: Int,
    @JvmField val recordCount: Int,
    @JvmField val totalBytes: Long
) {
    @JvmField val id: File = directory
    @JvmField val name: String = directory.name
    @JvmField val description: String = "$projectCount / $recordCount"
    @JvmField val sizeBytes: Long = totalBytes
}
