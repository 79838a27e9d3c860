/*
 * Pairs an image file path with its plant organ type.
 */
package com.zalvorio.cam.recognition

data class RecognitionImage(
    val filePath: String,
    val organ: PlantOrganType
)
