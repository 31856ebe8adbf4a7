/*
 * Defines a fixed set of Porter-Duff modes for laying a watermark over an image. Each value pairs
 * a display name with its android.graphics mode, and entries lists all eight in a fixed order for
 * code that iterates over them.
 */
package renrevik.image.tools.watermark.utils

import android.graphics.PorterDuff

/**
 * How the watermark is laid over the image: one of Android's Porter-Duff blending modes.
 */
class BlendingMode private constructor(private val name: String, val mode: PorterDuff.Mode) {
    /**
     * Returns the display name given at construction, not the PorterDuff mode's name.
     */
    override fun toString(): String = name

    companion object {
        val SrcOver = BlendingMode("SrcOver", PorterDuff.Mode.SRC_OVER)
        val Multiply = BlendingMode("Multiply", PorterDuff.Mode.MULTIPLY)
        val Screen = BlendingMode("Screen", PorterDuff.Mode.SCREEN)
        val Overlay = BlendingMode("Overlay", PorterDuff.Mode.OVERLAY)
        val Darken = BlendingMode("Darken", PorterDuff.Mode.DARKEN)
        val Lighten = BlendingMode("Lighten", PorterDuff.Mode.LIGHTEN)
        val Add = BlendingMode("Add", PorterDuff.Mode.ADD)
        val Xor = BlendingMode("Xor", PorterDuff.Mode.XOR)
    }
}

/**
 * A new list is built on each read, but it holds the same eight companion instances, so identity
 * comparison against them still works.
 */
val BlendingMode.Companion.entries: List<BlendingMode>
    get() = listOf(SrcOver, Multiply, Screen, Overlay, Darken, Lighten, Add, Xor)
