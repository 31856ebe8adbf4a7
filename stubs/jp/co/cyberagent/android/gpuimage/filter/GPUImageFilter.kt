/* Stand-in for GPUImage's filters (see ../GPUImage.kt): the base classes of the CPU filters. */
package jp.co.cyberagent.android.gpuimage.filter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

/** The pass-through filter; subclasses change apply. */
open class GPUImageFilter {
    /**
     * In this stub every filter runs on the CPU over a bitmap, and the base one returns a mutable
     * ARGB_8888 copy; in GPUImage, filters are OpenGL ES shader programs that GPUImage runs on the
     * GPU.
     */
    open fun apply(bitmap: Bitmap): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
}

/** The filters one after another. */
open class GPUImageFilterGroup(val filters: List<GPUImageFilter> = emptyList()) : GPUImageFilter() {
    override fun apply(bitmap: Bitmap): Bitmap = filters.fold(bitmap) { image, filter -> filter.apply(image) }
}

/** A filter that is an Android colour matrix (4 × 5). */
abstract class MatrixFilter : GPUImageFilter() {
    abstract fun matrix(): ColorMatrix

    override fun apply(bitmap: Bitmap): Bitmap {
        val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(bitmap, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix()) })
        return out
    }

    companion object {
        fun of(vararg values: Float) = ColorMatrix(values)
        fun scale(r: Float, g: Float, b: Float, offset: Float = 0f) =
            of(r, 0f, 0f, 0f, offset, 0f, g, 0f, 0f, offset, 0f, 0f, b, 0f, offset, 0f, 0f, 0f, 1f, 0f)
    }
}

/** A filter computed from each pixel's colour alone. */
abstract class PixelFilter : GPUImageFilter() {
    /** The new colour of argb. */
    abstract fun pixel(argb: Int): Int

    override fun apply(bitmap: Bitmap): Bitmap {
        val p = pixels(bitmap)
        for (i in p.indices) p[i] = pixel(p[i])
        return toBitmap(p, bitmap.width, bitmap.height)
    }
}

/** A filter that is a 3 × 3 kernel over each channel. */
abstract class KernelFilter : GPUImageFilter() {
    abstract fun kernel(): FloatArray

    override fun apply(bitmap: Bitmap): Bitmap = convolve(bitmap, kernel())
}

/** A filter computed from where each pixel's colour comes from. */
abstract class WarpFilter : GPUImageFilter() {
    /** The source point (in 0..1 of the image) for the point x, y. */
    abstract fun source(x: Float, y: Float, aspect: Float): Pair<Float, Float>

    override fun apply(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val src = pixels(bitmap)
        val out = IntArray(src.size)
        for (y in 0 until h) for (x in 0 until w) {
            val (sx, sy) = source((x + 0.5f) / w, (y + 0.5f) / h, h / w.toFloat())
            val ix = (sx * w).toInt()
            val iy = (sy * h).toInt()
            out[y * w + x] = if (ix in 0 until w && iy in 0 until h) src[iy * w + ix] else 0
        }
        return toBitmap(out, w, h)
    }
}

/** A blend of the image (base) with a second bitmap (the overlay, stretched over it). */
open class GPUImageTwoInputFilter : GPUImageFilter() {
    @set:JvmName("assignBitmap")
    var bitmap: Bitmap? = null

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    /** One channel's result, base and overlay in 0..1. */
    open fun blend(base: Float, overlay: Float): Float = overlay

    /** The whole pixel's result; by default blend per channel, then laid on by the overlay's alpha. */
    open fun blendPixel(base: Int, overlay: Int): Int {
        val a = (overlay ushr 24) / 255f
        fun ch(shift: Int): Int {
            val b = (base shr shift and 0xFF) / 255f
            val o = (overlay shr shift and 0xFF) / 255f
            val mixed = blend(b, o).coerceIn(0f, 1f)
            return ((b + (mixed - b) * a) * 255).toInt()
        }
        return (base and 0xFF000000.toInt()) or (ch(16) shl 16) or (ch(8) shl 8) or ch(0)
    }

    override fun apply(bitmap: Bitmap): Bitmap {
        val second = this.bitmap ?: return super.apply(bitmap)
        val overlay = Bitmap.createScaledBitmap(second, bitmap.width, bitmap.height, true)
        val p = pixels(bitmap)
        val o = pixels(overlay)
        for (i in p.indices) p[i] = blendPixel(p[i], o[i])
        return toBitmap(p, bitmap.width, bitmap.height)
    }
}

internal fun pixels(bitmap: Bitmap) = IntArray(bitmap.width * bitmap.height).also {
    bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
}

internal fun toBitmap(pixels: IntArray, width: Int, height: Int): Bitmap =
    Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)

internal fun argb(a: Int, r: Int, g: Int, b: Int) =
    (a shl 24) or (r.coerceIn(0, 255) shl 16) or (g.coerceIn(0, 255) shl 8) or b.coerceIn(0, 255)

internal fun luminance(c: Int) = ((c shr 16 and 0xFF) * 0.2125f + (c shr 8 and 0xFF) * 0.7154f + (c and 0xFF) * 0.0721f)

internal fun convolve(bitmap: Bitmap, k: FloatArray): Bitmap {
    val w = bitmap.width
    val h = bitmap.height
    val p = pixels(bitmap)
    val out = IntArray(p.size)
    for (y in 0 until h) for (x in 0 until w) {
        var r = 0f
        var g = 0f
        var b = 0f
        for (j in -1..1) for (i in -1..1) {
            val c = p[(y + j).coerceIn(0, h - 1) * w + (x + i).coerceIn(0, w - 1)]
            val f = k[(j + 1) * 3 + (i + 1)]
            r += (c shr 16 and 0xFF) * f; g += (c shr 8 and 0xFF) * f; b += (c and 0xFF) * f
        }
        out[y * w + x] = argb(p[y * w + x] ushr 24, r.toInt(), g.toInt(), b.toInt())
    }
    return toBitmap(out, w, h)
}

internal fun boxBlur(bitmap: Bitmap, radius: Int): Bitmap {
    if (radius <= 0) return bitmap
    val w = bitmap.width
    val h = bitmap.height
    var p = pixels(bitmap)
    repeat(2) { pass ->
        val out = IntArray(p.size)
        val lines = if (pass == 0) h else w
        val length = if (pass == 0) w else h
        for (line in 0 until lines) {
            fun index(i: Int) = if (pass == 0) line * w + i.coerceIn(0, w - 1) else i.coerceIn(0, h - 1) * w + line
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0
                for (d in -radius..radius) {
                    val c = p[index(i + d)]
                    a += c ushr 24; r += c shr 16 and 0xFF; g += c shr 8 and 0xFF; b += c and 0xFF
                }
                val n = 2 * radius + 1
                out[index(i)] = argb(a / n, r / n, g / n, b / n)
            }
        }
        p = out
    }
    return toBitmap(p, w, h)
}
