/* Stand-in for GPUImage's colour filters (see ../GPUImage.kt), each a colour matrix or a per-pixel rule. */
package jp.co.cyberagent.android.gpuimage.filter

import android.graphics.ColorMatrix
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.sin

class GPUImageBrightnessFilter(private var brightness: Float = 0f) : MatrixFilter() {
    fun setBrightness(brightness: Float) { this.brightness = brightness }
    override fun matrix() = scale(1f, 1f, 1f, brightness * 255f)
}

class GPUImageContrastFilter(private var contrast: Float = 1.2f) : MatrixFilter() {
    fun setContrast(contrast: Float) { this.contrast = contrast }
    override fun matrix() = scale(contrast, contrast, contrast, 128f * (1 - contrast))
}

class GPUImageSaturationFilter(private var saturation: Float = 1f) : MatrixFilter() {
    fun setSaturation(saturation: Float) { this.saturation = saturation }
    override fun matrix() = ColorMatrix().apply { setSaturation(saturation) }
}

class GPUImageHueFilter(private var hue: Float = 90f) : MatrixFilter() {
    fun setHue(hue: Float) { this.hue = hue }
    override fun matrix(): ColorMatrix {
        val c = cos(Math.toRadians(hue.toDouble())).toFloat()
        val s = sin(Math.toRadians(hue.toDouble())).toFloat()
        return of(
            0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0f, 0f,
            0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0f, 0f,
            0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f,
        )
    }
}

class GPUImageExposureFilter(private var exposure: Float = 0f) : MatrixFilter() {
    fun setExposure(exposure: Float) { this.exposure = exposure }
    override fun matrix() = 2f.pow(exposure).let { scale(it, it, it) }
}

class GPUImageRGBFilter(private val red: Float = 1f, private val green: Float = 1f, private val blue: Float = 1f) : MatrixFilter() {
    override fun matrix() = scale(red, green, blue)
}

class GPUImageOpacityFilter(private val opacity: Float = 1f) : MatrixFilter() {
    override fun matrix() = of(1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, opacity, 0f)
}

class GPUImageWhiteBalanceFilter(private var temperature: Float = 5000f, private val tint: Float = 0f) : MatrixFilter() {
    fun setTemperature(temperature: Float) { this.temperature = temperature }

    /** Above 5000 K warmer (more red, less blue), below cooler; tint moves green. */
    override fun matrix(): ColorMatrix {
        val warm = (temperature - 5000f) / 5000f
        return scale(1f + warm * 0.2f, 1f + tint / 200f, 1f - warm * 0.2f)
    }
}

class GPUImageSepiaToneFilter(private val intensity: Float = 1f) : MatrixFilter() {
    /**
     * intensity is kept but never used, so the full sepia matrix always applies. The library's
     * sepia filter mixes its matrix with the original colour by intensity.
     */
    override fun matrix() = of(
        0.393f, 0.769f, 0.189f, 0f, 0f, 0.349f, 0.686f, 0.168f, 0f, 0f,
        0.272f, 0.534f, 0.131f, 0f, 0f, 0f, 0f, 0f, 1f, 0f,
    )
}

class GPUImageGrayscaleFilter : MatrixFilter() {
    override fun matrix() = ColorMatrix().apply { setSaturation(0f) }
}

class GPUImageLuminanceFilter : MatrixFilter() {
    override fun matrix() = of(
        0.2125f, 0.7154f, 0.0721f, 0f, 0f, 0.2125f, 0.7154f, 0.0721f, 0f, 0f,
        0.2125f, 0.7154f, 0.0721f, 0f, 0f, 0f, 0f, 0f, 1f, 0f,
    )
}

class GPUImageColorInvertFilter : MatrixFilter() {
    override fun matrix() = of(-1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f)
}

/** A 4 × 4 matrix (rows r, g, b, a) mixed with the identity by intensity. */
class GPUImageColorMatrixFilter(private val intensity: Float = 1f, private val colorMatrix: FloatArray = floatArrayOf(
    1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f,
)) : MatrixFilter() {
    override fun matrix(): ColorMatrix {
        val m = FloatArray(20)
        for (row in 0 until 4) for (col in 0 until 4) {
            val identity = if (row == col) 1f else 0f
            m[row * 5 + col] = identity + (colorMatrix[row * 4 + col] - identity) * intensity
        }
        return ColorMatrix(m)
    }
}

/** The luminance tinted with color (r, g, b, a in 0..1), mixed in by intensity. */
class GPUImageMonochromeFilter(private val intensity: Float = 1f, private val color: FloatArray = floatArrayOf(0.6f, 0.45f, 0.3f, 1f)) : PixelFilter() {
    override fun pixel(argb: Int): Int {
        val l = luminance(argb) / 255f
        fun ch(shift: Int, tint: Float): Int {
            val v = argb shr shift and 0xFF
            val t = if (l < 0.5f) 2 * l * tint else 1 - 2 * (1 - l) * (1 - tint)
            return (v + (t * 255 - v) * intensity).toInt()
        }
        return argb(argb ushr 24, ch(16, color[0]), ch(8, color[1]), ch(0, color[2]))
    }
}

class GPUImageGammaFilter(private var gamma: Float = 1.2f) : PixelFilter() {
    fun setGamma(gamma: Float) { this.gamma = gamma }
    override fun pixel(argb: Int): Int {
        fun ch(v: Int) = (255 * (v / 255f).pow(gamma)).toInt()
        return argb(argb ushr 24, ch(argb shr 16 and 0xFF), ch(argb shr 8 and 0xFF), ch(argb and 0xFF))
    }
}

/** Shadows lift the dark tones (0 none), highlights keep the bright ones (1 unchanged). */
class GPUImageHighlightShadowFilter(private var shadows: Float = 0f, private var highlights: Float = 1f) : PixelFilter() {
    fun setShadows(shadows: Float) { this.shadows = shadows }
    fun setHighlights(highlights: Float) { this.highlights = highlights }
    override fun pixel(argb: Int): Int {
        val l = luminance(argb) / 255f
        val shadow = shadows * (1 - l) * (1 - l) * 0.5f
        val highlight = (highlights - 1f) * l * l * 0.5f
        val delta = ((shadow + highlight) * 255).toInt()
        return argb(argb ushr 24, (argb shr 16 and 0xFF) + delta, (argb shr 8 and 0xFF) + delta, (argb and 0xFF) + delta)
    }
}

class GPUImageLuminanceThresholdFilter(private val threshold: Float = 0.5f) : PixelFilter() {
    override fun pixel(argb: Int): Int = if (luminance(argb) / 255f > threshold) argb(argb ushr 24, 255, 255, 255) else argb(argb ushr 24, 0, 0, 0)
}

class GPUImageVibranceFilter(private val vibrance: Float = 0f) : PixelFilter() {
    override fun pixel(argb: Int): Int {
        val r = argb shr 16 and 0xFF; val g = argb shr 8 and 0xFF; val b = argb and 0xFF
        val average = (r + g + b) / 3f
        val max = maxOf(r, g, b)
        // The amount is scaled by vibrance + 0.5, so the default vibrance of 0 still shifts
        // colours. In the library the factor is -vibrance * 3, and 0 leaves the pixel unchanged.
        val amount = (max - average) / 255f * -3f * (vibrance + 0.5f)
        fun ch(v: Int) = (v + (max - v) * amount).toInt()
        return argb(argb ushr 24, ch(r), ch(g), ch(b))
    }
}

class GPUImageLevelsFilter : PixelFilter() {
    override fun pixel(argb: Int) = argb
}

/** Warms the midtones. */
class GPUImageColorBalanceFilter : MatrixFilter() {
    override fun matrix() = scale(1.05f, 1f, 0.95f)
}

/** Dark tones to one colour, light ones to another. */
class GPUImageFalseColorFilter : PixelFilter() {
    override fun pixel(argb: Int): Int {
        val l = luminance(argb) / 255f
        // Blue gets l * 127 on top of the ramp down from 128, so white comes out with blue 127.
        // The library's default mixes from dark blue to pure red, and there white has no blue.
        return argb(argb ushr 24, (l * 255).toInt(), 0, ((1 - l) * 128).toInt() + (l * 127).toInt())
    }
}

/** The four colours of CGA (black, cyan, magenta, white), the nearest one each. */
class GPUImageCGAColorspaceFilter : PixelFilter() {
    private val palette = intArrayOf(0x000000, 0x55FFFF, 0xFF55FF, 0xFFFFFF)
    override fun pixel(argb: Int): Int {
        val best = palette.minBy { c ->
            val dr = (c shr 16) - (argb shr 16 and 0xFF); val dg = (c shr 8 and 0xFF) - (argb shr 8 and 0xFF); val db = (c and 0xFF) - (argb and 0xFF)
            dr * dr + dg * dg + db * db
        }
        return (argb and 0xFF000000.toInt()) or best
    }
}

class GPUImagePosterizeFilter(private val colorLevels: Int = 10) : PixelFilter() {
    override fun pixel(argb: Int): Int {
        fun ch(v: Int) = ((v / 255f * colorLevels).toInt() / colorLevels.toFloat() * 255).toInt()
        return argb(argb ushr 24, ch(argb shr 16 and 0xFF), ch(argb shr 8 and 0xFF), ch(argb and 0xFF))
    }
}

class GPUImageSolarizeFilter(private val threshold: Float = 0.5f) : PixelFilter() {
    override fun pixel(argb: Int): Int {
        // The choice is made per channel on that channel's value. The library decides for the
        // whole pixel on its luminance.
        fun ch(v: Int) = if (v / 255f > threshold) 255 - v else v
        return argb(argb ushr 24, ch(argb shr 16 and 0xFF), ch(argb shr 8 and 0xFF), ch(argb and 0xFF))
    }
}

/** A light haze: mixed towards white. */
class GPUImageHazeFilter(private val distance: Float = 0.2f) : PixelFilter() {
    override fun pixel(argb: Int): Int {
        // This mixes towards white. The library's haze filter computes (c - d) / (1 - d) per
        // channel instead, which pushes colours away from white.
        fun ch(v: Int) = (v + (255 - v) * distance).toInt()
        return argb(argb ushr 24, ch(argb shr 16 and 0xFF), ch(argb shr 8 and 0xFF), ch(argb and 0xFF))
    }
}

/** An S-curve on every channel. */
class GPUImageToneCurveFilter : PixelFilter() {
    override fun pixel(argb: Int): Int {
        // This is a fixed S-curve. The library's tone curve with no curve set maps each channel
        // linearly and leaves the image as it was.
        fun ch(v: Int) = (255 / (1 + exp(-(v / 255f - 0.5f) * 8))).toInt()
        return argb(argb ushr 24, ch(argb shr 16 and 0xFF), ch(argb shr 8 and 0xFF), ch(argb and 0xFF))
    }
}

/** A colour lookup through a 512 × 512 table of 8 × 8 tiles (blue picks the tile). */
class GPUImageLookupFilter(private val intensity: Float = 1f) : GPUImageTwoInputFilter() {
    override fun apply(bitmap: android.graphics.Bitmap): android.graphics.Bitmap {
        val table = this.bitmap ?: return super.apply(bitmap)
        val lut = pixels(android.graphics.Bitmap.createScaledBitmap(table, 512, 512, false))
        val p = pixels(bitmap)
        for (i in p.indices) {
            val c = p[i]
            val blue = (c and 0xFF) * 63 / 255
            val x = (blue % 8) * 64 + (c shr 16 and 0xFF) * 63 / 255
            val y = (blue / 8) * 64 + (c shr 8 and 0xFF) * 63 / 255
            val l = lut[y * 512 + x]
            fun ch(shift: Int) = ((c shr shift and 0xFF) + ((l shr shift and 0xFF) - (c shr shift and 0xFF)) * intensity).toInt()
            p[i] = argb(c ushr 24, ch(16), ch(8), ch(0))
        }
        return toBitmap(p, bitmap.width, bitmap.height)
    }
}
