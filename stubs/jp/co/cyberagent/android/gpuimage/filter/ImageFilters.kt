/* Stand-in for GPUImage's image-processing filters (see ../GPUImage.kt), each in its plainest form. */
package jp.co.cyberagent.android.gpuimage.filter

import android.graphics.Bitmap
import android.graphics.PointF
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.math.sqrt

class GPUImageSharpenFilter(private var sharpness: Float = 0f) : KernelFilter() {
    fun setSharpness(sharpness: Float) { this.sharpness = sharpness }
    override fun kernel() = floatArrayOf(0f, -sharpness, 0f, -sharpness, 1 + 4 * sharpness, -sharpness, 0f, -sharpness, 0f)
}

/** A 3 × 3 convolution; by default an edge-enhancing kernel. */
class GPUImage3x3ConvolutionFilter(private val convolutionKernel: FloatArray = floatArrayOf(-1f, 0f, 1f, -2f, 0f, 2f, -1f, 0f, 1f)) : KernelFilter() {
    override fun kernel() = convolutionKernel
}

class GPUImageEmbossFilter(private val intensity: Float = 1f) : KernelFilter() {
    override fun kernel() = floatArrayOf(-2f * intensity, -intensity, 0f, -intensity, 1f, intensity, 0f, intensity, 2f * intensity)
}

class GPUImageLaplacianFilter : KernelFilter() {
    override fun kernel() = floatArrayOf(0.5f, 1f, 0.5f, 1f, -6f, 1f, 0.5f, 1f, 0.5f)
}

/** The strength of the luminance edges, white on black. */
open class GPUImageSobelEdgeDetectionFilter : GPUImageFilter() {
    protected fun edges(bitmap: Bitmap): FloatArray {
        val w = bitmap.width
        val h = bitmap.height
        val l = pixels(bitmap).map { luminance(it) / 255f }
        fun at(x: Int, y: Int) = l[y.coerceIn(0, h - 1) * w + x.coerceIn(0, w - 1)]
        return FloatArray(w * h) { i ->
            val x = i % w
            val y = i / w
            val gx = -at(x - 1, y - 1) - 2 * at(x - 1, y) - at(x - 1, y + 1) + at(x + 1, y - 1) + 2 * at(x + 1, y) + at(x + 1, y + 1)
            val gy = -at(x - 1, y - 1) - 2 * at(x, y - 1) - at(x + 1, y - 1) + at(x - 1, y + 1) + 2 * at(x, y + 1) + at(x + 1, y + 1)
            sqrt(gx * gx + gy * gy).coerceIn(0f, 1f)
        }
    }

    /** The 3 × 3 values of e around x, y (edges repeated at the border). */
    protected fun neighbourhood(e: FloatArray, w: Int, h: Int, x: Int, y: Int) =
        (-1..1).flatMap { j -> (-1..1).map { k -> e[(y + j).coerceIn(0, h - 1) * w + (x + k).coerceIn(0, w - 1)] } }

    override fun apply(bitmap: Bitmap): Bitmap {
        val e = edges(bitmap)
        val p = pixels(bitmap)
        for (i in p.indices) { val v = (e[i] * 255).toInt(); p[i] = argb(p[i] ushr 24, v, v, v) }
        return toBitmap(p, bitmap.width, bitmap.height)
    }
}

class GPUImageThresholdEdgeDetectionFilter(private val threshold: Float = 0.8f) : GPUImageSobelEdgeDetectionFilter() {
    override fun apply(bitmap: Bitmap): Bitmap {
        val e = edges(bitmap)
        val p = pixels(bitmap)
        for (i in p.indices) { val v = if (e[i] > threshold) 255 else 0; p[i] = argb(p[i] ushr 24, v, v, v) }
        return toBitmap(p, bitmap.width, bitmap.height)
    }
}

/** Edges kept only where they are a local maximum. */
class GPUImageNonMaximumSuppressionFilter : GPUImageSobelEdgeDetectionFilter() {
    override fun apply(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val e = edges(bitmap)
        val p = pixels(bitmap)
        for (i in p.indices) {
            val x = i % w
            val y = i / w
            val max = neighbourhood(e, w, h, x, y).max()
            val v = if (e[i] >= max) (e[i] * 255).toInt() else 0
            p[i] = argb(p[i] ushr 24, v, v, v)
        }
        return toBitmap(p, w, h)
    }
}

/** Edge pixels kept where enough neighbours are edges too. */
class GPUImageWeakPixelInclusionFilter : GPUImageSobelEdgeDetectionFilter() {
    override fun apply(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val e = edges(bitmap)
        val p = pixels(bitmap)
        for (i in p.indices) {
            val x = i % w
            val y = i / w
            val sum = neighbourhood(e, w, h, x, y).sum()
            val v = if (sum > 2f) 255 else 0
            p[i] = argb(p[i] ushr 24, v, v, v)
        }
        return toBitmap(p, w, h)
    }
}

/** A pencil sketch: the inverted edges. */
class GPUImageSketchFilter : GPUImageSobelEdgeDetectionFilter() {
    override fun apply(bitmap: Bitmap): Bitmap {
        val e = edges(bitmap)
        val p = pixels(bitmap)
        for (i in p.indices) { val v = 255 - (e[i] * 255).toInt(); p[i] = argb(p[i] ushr 24, v, v, v) }
        return toBitmap(p, bitmap.width, bitmap.height)
    }
}

/** Cartoon: few colour levels, strong edges drawn black. */
open class GPUImageToonFilter(private val threshold: Float = 0.2f, private val levels: Float = 10f) : GPUImageSobelEdgeDetectionFilter() {
    override fun apply(bitmap: Bitmap): Bitmap {
        val e = edges(bitmap)
        val p = pixels(bitmap)
        for (i in p.indices) {
            val c = p[i]
            fun ch(v: Int) = if (e[i] > threshold) 0 else ((v / 255f * levels).toInt() / levels * 255).toInt()
            p[i] = argb(c ushr 24, ch(c shr 16 and 0xFF), ch(c shr 8 and 0xFF), ch(c and 0xFF))
        }
        return toBitmap(p, bitmap.width, bitmap.height)
    }
}

class GPUImageSmoothToonFilter : GPUImageToonFilter() {
    override fun apply(bitmap: Bitmap): Bitmap = super.apply(boxBlur(bitmap, 1))
}

class GPUImagePixelationFilter(private val pixel: Float = 1f / 50) : GPUImageFilter() {
    override fun apply(bitmap: Bitmap): Bitmap {
        // The parameter is a fraction of the longer side, with cells of at least 2 px, so the
        // default always blocks the image. The library's pixel is a size in pixels, and its
        // default of 1 leaves the image unchanged.
        val size = maxOf(2, (maxOf(bitmap.width, bitmap.height) * pixel).toInt())
        val small = Bitmap.createScaledBitmap(bitmap, maxOf(1, bitmap.width / size), maxOf(1, bitmap.height / size), false)
        return Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, false)
    }
}

/** Dots whose size follows the darkness, on white. */
class GPUImageHalftoneFilter : GPUImageFilter() {
    override fun apply(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val cell = maxOf(4, w / 40)
        val p = pixels(bitmap)
        val out = IntArray(p.size)
        for (y in 0 until h) for (x in 0 until w) {
            val cx = x / cell * cell + cell / 2
            val cy = y / cell * cell + cell / 2
            val dark = 1 - luminance(p[cy.coerceAtMost(h - 1) * w + cx.coerceAtMost(w - 1)]) / 255f
            val inDot = hypot((x - cx).toFloat(), (y - cy).toFloat()) < dark * cell * 0.7f
            out[y * w + x] = if (inDot) argb(255, 0, 0, 0) else argb(255, 255, 255, 255)
        }
        return toBitmap(out, w, h)
    }
}

/** Diagonal hatching, denser in darker tones. */
class GPUImageCrosshatchFilter : PixelFilter() {
    private var index = 0
    private var width = 1
    override fun apply(bitmap: Bitmap): Bitmap {
        width = bitmap.width
        index = 0
        return super.apply(bitmap)
    }

    override fun pixel(argb: Int): Int {
        val x = index % width
        val y = index / width
        index++
        val l = luminance(argb) / 255f
        val line = (l < 0.8f && (x + y) % 10 == 0) || (l < 0.6f && (x - y + 10_000) % 10 == 0) ||
            (l < 0.3f && (x + y) % 10 == 5)
        return if (line) argb(255, 0, 0, 0) else argb(255, 255, 255, 255)
    }
}

/** The brightest colour of each 3 × 3 neighbourhood. */
open class GPUImageDilationFilter : GPUImageFilter() {
    override fun apply(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val p = pixels(bitmap)
        val out = IntArray(p.size) { i ->
            val x = i % w
            val y = i / w
            (-1..1).flatMap { j -> (-1..1).map { k -> p[(y + j).coerceIn(0, h - 1) * w + (x + k).coerceIn(0, w - 1)] } }
                .maxBy { luminance(it) }
        }
        return toBitmap(out, w, h)
    }
}

/**
 * This inherits the whole-pixel pick by brightest luminance. The library's RGB dilation takes the
 * largest value of each channel separately, which can give a colour no neighbour has.
 */
class GPUImageRGBDilationFilter : GPUImageDilationFilter()

/** Painterly smoothing: the plainest form is a small box blur. */
class GPUImageKuwaharaFilter : GPUImageFilter() {
    override fun apply(bitmap: Bitmap): Bitmap = boxBlur(bitmap, 3)
}

class GPUImageBilateralBlurFilter : GPUImageFilter() {
    /**
     * This is a plain box blur, so edges blur as much as flat areas. The library's bilateral blur
     * weighs neighbours by how close their colour is.
     */
    override fun apply(bitmap: Bitmap): Bitmap = boxBlur(bitmap, 2)
}

class GPUImageBoxBlurFilter : GPUImageFilter() {
    override fun apply(bitmap: Bitmap): Bitmap = boxBlur(bitmap, 4)
}

class GPUImageGaussianBlurFilter : GPUImageFilter() {
    override fun apply(bitmap: Bitmap): Bitmap = boxBlur(boxBlur(boxBlur(bitmap, 2), 2), 2)
}

/** Each pixel averaged along the line towards the centre. */
class GPUImageZoomBlurFilter : GPUImageFilter() {
    override fun apply(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val p = pixels(bitmap)
        val out = IntArray(p.size) { i ->
            val x = i % w
            val y = i / w
            var r = 0; var g = 0; var b = 0
            for (s in 0 until 8) {
                val t = 1f - s * 0.01f
                val c = p[((h / 2f + (y - h / 2f) * t).toInt().coerceIn(0, h - 1)) * w + (w / 2f + (x - w / 2f) * t).toInt().coerceIn(0, w - 1)]
                r += c shr 16 and 0xFF; g += c shr 8 and 0xFF; b += c and 0xFF
            }
            argb(p[i] ushr 24, r / 8, g / 8, b / 8)
        }
        return toBitmap(out, w, h)
    }
}

/** Darkened towards color from vignetteStart to vignetteEnd (distances from center in 0..1). */
class GPUImageVignetteFilter(
    private val center: PointF = PointF(0.5f, 0.5f),
    private val color: FloatArray = floatArrayOf(0f, 0f, 0f),
    private val start: Float = 0.3f,
    private val end: Float = 0.75f,
) : GPUImageFilter() {
    override fun apply(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val p = pixels(bitmap)
        for (i in p.indices) {
            val d = hypot((i % w + 0.5f) / w - center.x, (i / w + 0.5f) / h - center.y)
            // This is a linear ramp from start to end. The library uses smoothstep there, so its
            // fade begins and ends more gently.
            val k = ((d - start) / (end - start)).coerceIn(0f, 1f)
            val c = p[i]
            fun ch(shift: Int, tint: Float) = ((c shr shift and 0xFF) * (1 - k) + tint * 255 * k).toInt()
            p[i] = argb(c ushr 24, ch(16, color[0]), ch(8, color[1]), ch(0, color[2]))
        }
        return toBitmap(p, w, h)
    }
}

class GPUImageSwirlFilter(private val radius: Float = 0.5f, private val angle: Float = 1f) : WarpFilter() {
    override fun source(x: Float, y: Float, aspect: Float): Pair<Float, Float> {
        val dx = x - 0.5f
        val dy = y - 0.5f
        val d = hypot(dx, dy)
        if (d >= radius) return x to y
        val turn = (radius - d) / radius
        val a = turn * turn * angle * 8f
        return 0.5f + dx * cos(a) - dy * sin(a) to 0.5f + dx * sin(a) + dy * cos(a)
    }
}

class GPUImageBulgeDistortionFilter(private val radius: Float = 0.25f, private val scale: Float = 0.5f) : WarpFilter() {
    /**
     * aspect is ignored, so on a non-square image the bulge is an ellipse in pixels. The library
     * corrects y by the aspect ratio to keep it round.
     */
    override fun source(x: Float, y: Float, aspect: Float): Pair<Float, Float> {
        val dx = x - 0.5f
        val dy = y - 0.5f
        val d = hypot(dx, dy)
        if (d >= radius) return x to y
        val percent = 1f - ((radius - d) / radius) * scale
        val k = percent * percent
        return 0.5f + dx * k to 0.5f + dy * k
    }
}

/** The picture seen through a ball: inside the radius, flipped and magnified. */
open class GPUImageSphereRefractionFilter(private val radius: Float = 0.25f) : WarpFilter() {
    override fun source(x: Float, y: Float, aspect: Float): Pair<Float, Float> {
        val dx = x - 0.5f
        val dy = y - 0.5f
        val d = hypot(dx, dy)
        if (d >= radius) return -1f to -1f
        val z = sqrt(1f - (d / radius) * (d / radius))
        val angle = atan2(dy, dx)
        val r = d * (1 - z) * 0.8f
        return 0.5f - cos(angle) * r to 0.5f - sin(angle) * r
    }
}

/**
 * This is the same warp as the sphere refraction. The library's glass sphere also adds lighting
 * and reflection highlights.
 */
class GPUImageGlassSphereFilter : GPUImageSphereRefractionFilter()

class GPUImageTransformFilter : GPUImageFilter()
