/*
 * Wraps an ONNX Runtime session that is loaded from a model file, feeds it one image tensor, and
 * returns the first row of the first two outputs as probabilities and indexes. The constructor
 * rejects a missing or empty file before creating the session. forward reads output 0 as
 * probabilities and output 1 as indexes. The parsers accept float or double scores and int or long
 * indexes, and throw IllegalStateException for any other layout. close releases the session but
 * not the environment.
 */
package com.zalvorio.cam.recognition

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession
import java.io.File
import java.nio.FloatBuffer

class RecognitionEngine(modelFile: File) : AutoCloseable {
    private val environment: OrtEnvironment = OrtEnvironment.getEnvironment()
    private val session: OrtSession

    init {
        // A directory, an absent path or a zero-length file all fail here, before ONNX Runtime is
        // involved.
        if (!modelFile.isFile || modelFile.length() <= 0L) {
            throw IllegalArgumentException("Model file missing")
        }
        session = OrtSession.SessionOptions().use { options ->
            environment.createSession(modelFile.absolutePath, options)
        }
    }

    /**
     * Property initializers run in declaration order, so session is already assigned when this
     * runs; only the first model input is ever fed.
     */
    private val inputName: String =
        session.inputNames.first()

    override fun close() {
        session.close()
    }

    fun forward(input: FloatBuffer): ForwardOutput {
        // A batch of one 3-channel 518x518 image, so the buffer must hold 3 × 518 × 518 = 804,972
        // floats.
        val shape = longArrayOf(1, 3, 518, 518)
        OnnxTensor.createTensor(environment, input, shape).use { tensor ->
            session.run(mapOf(inputName to tensor)).use { result ->
                val probabilities = parseProbabilities(result[0].value)
                val indexes = parseIndexes(result[1].value)
                return ForwardOutput(probabilities, indexes)
            }
        }
    }

    private fun parseProbabilities(value: Any?): FloatArray {
        // Takes the first batch row; an empty outer array throws from get(0) rather than reaching
        // the error below.
        val row = (value as? Array<*>)?.get(0)
            ?: throw IllegalStateException("Invalid probability output")
        return when (row) {
            is FloatArray -> {
                row
            }

            is DoubleArray -> {
                // Double scores are narrowed to Float so callers always get a FloatArray.
                FloatArray(row.size) { i -> row[i].toFloat() }
            }

            else -> {
                throw IllegalStateException("Invalid probability output")
            }
        }
    }

    /**
     * Accepts a [batch][k] or a [batch][1][k] layout; long indexes are truncated with toInt.
     */
    private fun parseIndexes(value: Any?): IntArray {
        val row = (value as? Array<*>)?.get(0)
            ?: throw IllegalStateException("Invalid index output")
        return when (row) {
            is IntArray -> {
                row
            }

            is LongArray -> {
                IntArray(row.size) { i -> row[i].toInt() }
            }

            is Array<*> -> {
                // For the nested layout only the first inner row is used, e.g. an output shaped
                // [1][1][5] yields 5 indexes.
                when (val nested = row[0]) {
                    is IntArray -> {
                        nested
                    }

                    is LongArray -> {
                        IntArray(nested.size) { i -> nested[i].toInt() }
                    }

                    else -> {
                        throw IllegalStateException("Invalid index output")
                    }
                }
            }

            else -> {
                throw IllegalStateException("Invalid index output")
            }
        }
    }

    /**
     * As a data class with array fields, its equals compares the arrays by reference, not by
     * content.
     */
    data class ForwardOutput(
        val probabilities: FloatArray,
        val indexes: IntArray,
    )
}
