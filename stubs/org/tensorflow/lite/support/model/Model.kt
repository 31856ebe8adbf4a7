/*
 * Stand-in for TensorFlow Lite's Model (org.tensorflow.lite.support.model; its interpreter is native
 * and Android-only, and the style models' files cannot be had): the members the editor's style
 * wrappers call. The model is named by its file, and run() computes the answer from the inputs by
 * a plain operation instead of a network:
 * - predict_float16: the style image's "bottleneck" is its mean and spread of each colour channel;
 * - transfer_float16: each channel of the content image is moved to the style's mean and spread
 *   (a colour transfer), keeping the content's light and shade: a channel where the style has no
 *   spread keeps the content's own.
 */
package org.tensorflow.lite.support.model

import android.content.Context
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sqrt

class Model private constructor(private val name: String) {

    class Options private constructor() {
        class Builder {
            fun build() = Options()
        }
    }

    /** The model's bytes: the stand-in has none beyond its name. */
    fun getData(): ByteBuffer = ByteBuffer.wrap(name.toByteArray())

    fun getOutputTensorShape(index: Int): IntArray =
        if (name.startsWith("predict")) intArrayOf(1, 1, 1, 100) else intArrayOf(1, 384, 384, 3)

    fun run(inputs: Array<Any>, outputs: Map<Int, Any>) {
        val out = (outputs[0] as ByteBuffer).order(ByteOrder.nativeOrder())
        out.rewind()
        if (name.startsWith("predict")) {
            val stats = channelStats(floats(inputs[0] as ByteBuffer))
            for (i in 0 until 100) out.putFloat(stats.getOrElse(i) { 0f })
        } else {
            val content = floats(inputs[0] as ByteBuffer)
            val style = floats(inputs[1] as ByteBuffer)
            val own = channelStats(content)
            for (i in content.indices) {
                val c = i % 3
                val spread = if (own[3 + c] > 1e-4f && style[3 + c] > 1e-4f) style[3 + c] / own[3 + c] else 1f
                out.putFloat(((content[i] - own[c]) * spread + style[c]).coerceIn(0f, 1f))
            }
        }
        out.rewind()
    }

    fun close() {
    }

    companion object {
        @JvmStatic
        fun createModel(context: Context, modelPath: String, options: Options): Model = Model(modelPath)

        private fun floats(buffer: ByteBuffer): FloatArray {
            val b = buffer.duplicate().order(ByteOrder.nativeOrder())
            b.rewind()
            return FloatArray(b.remaining() / 4) { b.float }
        }

        /** Mean of r, g, b, then their spreads, of interleaved rgb values. */
        private fun channelStats(values: FloatArray): FloatArray {
            val sum = DoubleArray(3)
            val squares = DoubleArray(3)
            for (i in values.indices) {
                sum[i % 3] += values[i].toDouble(); squares[i % 3] += values[i].toDouble() * values[i]
            }
            val n = (values.size / 3).coerceAtLeast(1)
            val mean = FloatArray(3) { (sum[it] / n).toFloat() }
            val spread = FloatArray(3) { sqrt((squares[it] / n - mean[it] * mean[it]).coerceAtLeast(0.0)).toFloat() }
            return mean + spread
        }
    }
}
