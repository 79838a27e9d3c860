/*
 * Holds one scored recognition result, pairing a model class index with its naming and reference
 * fields.
 */
package com.zalvorio.cam.recognition

data class RecognitionCandidate(
    val classIndex: Int,
    val binomial: String,
    val author: String?,
    val score: Float,
    val georgianName: String?,
    val speciesFieldValue: String,
    val speciesRefId: String?,
    val gbifId: Long,
    val illustrated: Boolean,
    val displayLatin: String,
)
