/*
 * Loads a FlatBuffers taxonomy file and answers lookups against its root GT table. The loader
 * checks the identifier before wrapping the bytes, so every instance reads from a buffer that has
 * passed that check. Scoring constants and organ weights come from the organ table, and species
 * entries are turned into display-ready records. Accessors read the buffer on each call instead of
 * caching results.
 */
package com.zalvorio.cam.recognition.fb

import com.zalvorio.cam.recognition.RecognitionDisplayName
import com.zalvorio.cam.recognition.fb.generated.GT
import com.zalvorio.cam.recognition.fb.generated.Organ
import com.zalvorio.cam.recognition.fb.generated.Species

import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

class TaxonomyDatabase private constructor(private val gt: GT) {

    data class Constants(
        val nbResults: Int,
        val wrongRefThreshold: Float,
        val minScore: Float,
        val minRejectScore: Float,
        val maxSumScore: Float,
        val maxRejectRank: Int,
        val organWeights: Map<String, Float>
    )

    data class SpeciesInfo(
        val id: String?,
        val binomial: String,
        val author: String?,
        val gbifId: Long,
        val illustrated: Boolean
    )

    fun constants(): Constants {
        val weights = mutableMapOf<String, Float>()
        /**
         * Null organs are skipped, reject organs are kept, and a repeated id keeps the weight of
         * its last occurrence.
         */
        for (i in 0 until gt.organsLength()) {
            val organ: Organ = gt.organs(i) ?: continue
            organ.id()?.let { id -> weights[id] = organ.weight() }
        }
        return Constants(
            nbResults = gt.nbResults(),
            wrongRefThreshold = gt.wrongRefThreshold(),
            minScore = gt.minScore(),
            minRejectScore = gt.minRejectScore(),
            maxSumScore = gt.maxSumScore(),
            maxRejectRank = gt.maxRejectRank(),
            organWeights = weights
        )
    }

    val speciesCount: Int get() = gt.speciesLength()

    // Maps organ labels without their own weight entry onto the organ whose weight they share.
    private fun resolveOrganKey(organId: String): String = when (organId) {
        "stem", "twig", "other", "shoot" -> "habit"
        "trunk" -> "bark"
        else -> organId
    }

    /**
     * Aliases resolve first, then a linear scan skips reject organs; an unmatched key falls back
     * to the weight for "leaf", so "trunk" returns the "bark" weight.
     */
    fun organWeight(taxonomyKey: String): Float {
        val key = resolveOrganKey(taxonomyKey)
        for (i in 0 until gt.organsLength()) {
            val organ: Organ = gt.organs(i) ?: continue
            if (organ.isReject) continue
            if (organ.id() == key) return organ.weight()
        }
        return organWeight("leaf")
    }

    fun speciesAt(i: Int): SpeciesInfo? {
        // Out-of-range indexes return null instead of reaching the buffer accessor.
        if (i < 0 || i >= speciesCount) return null
        return try {
            val species: Species = gt.species(i) ?: return null
            val raw = species.binomial()?.trim() ?: return null
            // Reject labels, missing entries and any exception all produce null, so callers cannot
            // tell these cases apart.
            if (RecognitionDisplayName.INSTANCE.isRejectLabel(raw)) return null
            val binomial = RecognitionDisplayName.INSTANCE.extractBinomial(raw) ?: raw
            SpeciesInfo(
                id = species.id(),
                binomial = binomial,
                author = species.author()?.let { RecognitionDisplayName.INSTANCE.sanitizeAuthor(it) },
                gbifId = species.gbifId().takeIf { it > 0L } ?: 0L,
                illustrated = species.isIllustrated
            )
        } catch (_: Exception) {
            null
        }
    }

    companion object {
        private const val IDENT = "KEW2"

        @Throws(IOException::class)
        fun load(file: File): TaxonomyDatabase {
            val bytes = file.readBytes()
            // Bytes 4..8 of the buffer hold the file identifier.
            val ident = String(bytes, 4, 4, Charsets.UTF_8)
            // A mismatch throws IllegalStateException rather than IOException.
            check(ident == IDENT) { "Invalid taxonomy database: $ident" }
            // ByteBuffer.wrap shares the array, and FlatBuffers data is little-endian.
            return TaxonomyDatabase(GT.getRootAsGT(ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)))
        }
    }
}
