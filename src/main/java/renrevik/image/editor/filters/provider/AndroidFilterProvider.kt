/*
 * Turns each UiFilter into a Bitmap transformation and runs it on the CPU. filterToTransformation
 * wraps a filter in a Transformation keyed by the filter's text, and transform hands it to apply.
 * apply picks a method by filter type and reads the slider value as amount. Colour adjustments
 * become 4 × 5 colour matrices drawn through a Paint. The other filters read the pixels into an
 * IntArray, rewrite them, and build a new ARGB_8888 bitmap of the input's width and height. No
 * path writes to the input bitmap.
 */
package renrevik.image.editor.filters.provider

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import renrevik.image.editor.filters.basic.IntegerSize
import renrevik.image.editor.filters.basic.Transformation
import renrevik.image.editor.filters.model.UiFilter
import renrevik.image.editor.filters.params.Filter
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Applies the filters on the CPU with Android's graphics: colour matrices through a Paint, the
 * rest pixel by pixel.
 */
class AndroidFilterProvider(private val context: Context) : FilterProvider<Bitmap> {

    /**
     * The filter must be a UiFilter, or the cast in transform throws. The key is the filter's
     * toString, so two filters of one class and value, such as Brightness(0.5), share a cached
     * result.
     */
    override fun filterToTransformation(filter: Filter<*>): Transformation<Bitmap> = object : Transformation<Bitmap> {
        override val cacheKey: String = filter.toString()

        override suspend fun transform(input: Bitmap, size: IntegerSize): Bitmap = apply(filter as UiFilter<*>, input)
    }

    private fun apply(filter: UiFilter<*>, input: Bitmap): Bitmap {
        // Plain filters carry Unit, so amount falls back to 0. None of their branches reads it.
        val amount = filter.value as? Float ?: 0f
        // The when covers every UiFilter subclass without an else, so a new subclass needs a
        // branch here. Plain filters match by equality with their single object, and Amount
        // filters match by type.
        return when (filter) {
            UiFilter.Sepia -> matrix(input, floatArrayOf(
                0.393f, 0.769f, 0.189f, 0f, 0f, 0.349f, 0.686f, 0.168f, 0f, 0f, 0.272f, 0.534f, 0.131f, 0f, 0f, 0f, 0f, 0f, 1f, 0f))
            UiFilter.BlackAndWhite -> matrix(input, ColorMatrix().apply { setSaturation(0f) })
            // Each colour channel becomes 255 minus itself, while alpha passes through unchanged.
            UiFilter.Negative -> matrix(input, floatArrayOf(-1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f))
            is UiFilter.Brightness -> matrix(input, offset(amount * 255f))
            is UiFilter.Contrast -> matrix(input, floatArrayOf(
                amount, 0f, 0f, 0f, 128f * (1 - amount), 0f, amount, 0f, 0f, 128f * (1 - amount),
                0f, 0f, amount, 0f, 128f * (1 - amount), 0f, 0f, 0f, 1f, 0f))
            is UiFilter.Saturation -> matrix(input, ColorMatrix().apply { setSaturation(amount) })
            is UiFilter.Hue -> matrix(input, hue(amount))
            is UiFilter.Amatorka -> grade(input, amount, floatArrayOf(1.1f, 0.05f, 0f, 0f, 10f, 0.05f, 1.0f, 0f, 0f, 5f, 0f, 0.1f, 0.85f, 0f, 0f, 0f, 0f, 0f, 1f, 0f))
            is UiFilter.Aldridge -> grade(input, amount, floatArrayOf(0.9f, 0.1f, 0f, 0f, 0f, 0f, 1.0f, 0.1f, 0f, 5f, 0f, 0.1f, 1.1f, 0f, 15f, 0f, 0f, 0f, 1f, 0f))
            is UiFilter.AutumnTones -> grade(input, amount, floatArrayOf(1.2f, 0.1f, 0f, 0f, 10f, 0.1f, 0.9f, 0f, 0f, 0f, 0f, 0f, 0.6f, 0f, 0f, 0f, 0f, 0f, 1f, 0f))
            is UiFilter.Exposure -> matrix(input, scale(2f.pow(amount)))
            is UiFilter.Gamma -> perChannel(input) { (255 * (it / 255f).pow(1f / amount)).roundToInt() }
            is UiFilter.WhiteBalance -> matrix(input, floatArrayOf(
                1f, 0f, 0f, 0f, amount * 40f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, -amount * 40f, 0f, 0f, 0f, 1f, 0f))
            is UiFilter.Vignette -> vignette(input, amount)
            is UiFilter.Posterize -> amount.roundToInt().coerceAtLeast(2).let { levels ->
                perChannel(input) { (it * (levels - 1) + 127) / 255 * 255 / (levels - 1) }
            }
            is UiFilter.Sharpen -> sharpen(input, amount)
            is UiFilter.BoxBlur -> boxBlur(input, amount.roundToInt())
            is UiFilter.GaussianBlur -> (amount / 2).roundToInt().coerceAtLeast(1).let { r ->
                boxBlur(boxBlur(boxBlur(input, r), r), r)
            }
            is UiFilter.Pixelation -> pixelate(input, amount.roundToInt(), circles = false)
            is UiFilter.CirclePixelation -> pixelate(input, amount.roundToInt(), circles = true)
            is UiFilter.Bulge -> distort(input) { r, a -> r.pow(1f + amount) to a }
            is UiFilter.Swirl -> distort(input) { r, a -> r to a + amount * (1 - r) * (1 - r) * 3f }
            // Both dithering filters ignore amount and always give pure black and white.
            UiFilter.BayerTwoDithering -> bayer(input)
            UiFilter.AtkinsonDithering -> atkinson(input)
        }
    }

    /**
     * Wraps the 20 row-major values in a ColorMatrix for the overload below.
     */
    private fun matrix(input: Bitmap, values: FloatArray) = matrix(input, ColorMatrix(values))

    /**
     * ColorMatrixColorFilter computes each output channel as its row times (R, G, B, A, 1),
     * clamped to 0..255. For example, Contrast at 2 maps 200 to 400 − 128 = 272, which clamps to
     * 255, while 128 stays 128. WhiteBalance at 0.3 adds 12 to red and takes 12 from blue.
     */
    private fun matrix(input: Bitmap, matrix: ColorMatrix): Bitmap {
        val out = Bitmap.createBitmap(input.width, input.height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(input, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) })
        return out
    }

    /** The grade's matrix mixed with the identity by amount. */
    private fun grade(input: Bitmap, amount: Float, values: FloatArray): Bitmap {
        // ColorMatrix() is the identity, so amount 0 leaves the image as it is and 1 applies the
        // full grade. For Amatorka at 0.5, red's own weight becomes 1 + (1.1 − 1) × 0.5 = 1.05.
        val identity = ColorMatrix().array
        return matrix(input, FloatArray(20) { identity[it] + (values[it] - identity[it]) * amount })
    }

    /**
     * Brightness passes amount × 255 here, so 0.5 adds 127.5 to R, G and B, and alpha is
     * untouched.
     */
    private fun offset(value: Float) = floatArrayOf(1f, 0f, 0f, 0f, value, 0f, 1f, 0f, 0f, value, 0f, 0f, 1f, 0f, value, 0f, 0f, 0f, 1f, 0f)

    /**
     * Exposure passes 2^amount here. The default 0.5 multiplies each channel by about 1.41, and −2
     * multiplies by 0.25.
     */
    private fun scale(value: Float) = floatArrayOf(value, 0f, 0f, 0f, 0f, 0f, value, 0f, 0f, 0f, 0f, 0f, value, 0f, 0f, 0f, 0f, 0f, 1f, 0f)

    /**
     * At 0 degrees c = 1 and s = 0, and the rows reduce to the identity. At any angle each row's
     * weights sum to 1, because lr + lg + lb = 1 and each row's sine terms cancel. So greys stay
     * grey while colours rotate around them.
     */
    private fun hue(degrees: Float): FloatArray {
        val c = cos(Math.toRadians(degrees.toDouble())).toFloat()
        val s = sin(Math.toRadians(degrees.toDouble())).toFloat()
        val lr = 0.213f
        val lg = 0.715f
        val lb = 0.072f
        return floatArrayOf(
            lr + c * (1 - lr) + s * -lr, lg + c * -lg + s * -lg, lb + c * -lb + s * (1 - lb), 0f, 0f,
            lr + c * -lr + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb + c * -lb + s * -0.283f, 0f, 0f,
            lr + c * -lr + s * -(1 - lr), lg + c * -lg + s * lg, lb + c * (1 - lb) + s * lb, 0f, 0f,
            0f, 0f, 0f, 1f, 0f,
        )
    }

    /**
     * The stride is the width, so pixel (x, y) lands at y × width + x, which is the indexing every
     * pixel loop here uses.
     */
    private fun pixels(input: Bitmap) = IntArray(input.width * input.height).also {
        input.getPixels(it, 0, input.width, 0, 0, input.width, input.height)
    }

    private fun bitmap(pixels: IntArray, width: Int, height: Int) =
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)

    /**
     * Alpha is shifted in without clamping, so callers pass c ushr 24, which is already 0..255.
     * Colour channels are clamped, which absorbs overshoot from sharpen and negative results.
     */
    private fun argb(a: Int, r: Int, g: Int, b: Int) =
        (a shl 24) or (r.coerceIn(0, 255) shl 16) or (g.coerceIn(0, 255) shl 8) or b.coerceIn(0, 255)

    /**
     * f runs only 256 times to fill the lookup table, not once per pixel. Gamma at 1.5 maps 64 to
     * 255 × (64/255)^(2/3) ≈ 101. Posterize with 4 levels maps 100 to (300 + 127) / 255 = 1, then
     * 255 / 3 = 85.
     */
    private fun perChannel(input: Bitmap, f: (Int) -> Int): Bitmap {
        val table = IntArray(256) { f(it).coerceIn(0, 255) }
        val p = pixels(input)
        for (i in p.indices) {
            val c = p[i]
            p[i] = argb(c ushr 24, table[c shr 16 and 0xFF], table[c shr 8 and 0xFF], table[c and 0xFF])
        }
        return bitmap(p, input.width, input.height)
    }

    private fun vignette(input: Bitmap, strength: Float): Bitmap {
        val w = input.width
        val h = input.height
        val p = pixels(input)
        // This is the distance from the centre to a corner, so d runs from 0 at the centre to 1 at
        // the corners.
        val maxDistance = hypot(w / 2f, h / 2f)
        for (y in 0 until h) for (x in 0 until w) {
            val d = hypot(x - w / 2f, y - h / 2f) / maxDistance
            // With strength 0.7, k is 1 at the centre, 0.825 halfway out (d = 0.5) and 0.3 at the
            // corners. Strength 1 turns the corners black. Alpha is kept.
            val k = 1f - strength * d * d
            val c = p[y * w + x]
            p[y * w + x] = argb(c ushr 24, ((c shr 16 and 0xFF) * k).toInt(), ((c shr 8 and 0xFF) * k).toInt(), ((c and 0xFF) * k).toInt())
        }
        return bitmap(p, w, h)
    }

    private fun sharpen(input: Bitmap, amount: Float): Bitmap {
        // Uses a radius-1 box blur as the smoothed copy and pushes each channel away from it by
        // amount. With channel 150, blur 120 and amount 1, the result is 180; amount 0 changes
        // nothing.
        val blurred = pixels(boxBlur(input, 1))
        val p = pixels(input)
        for (i in p.indices) {
            val c = p[i]
            val b = blurred[i]
            fun ch(shift: Int) = (c shr shift and 0xFF) + (((c shr shift and 0xFF) - (b shr shift and 0xFF)) * amount).toInt()
            p[i] = argb(c ushr 24, ch(16), ch(8), ch(0))
        }
        return bitmap(p, input.width, input.height)
    }

    /** A box blur of the radius, horizontal then vertical, on running sums. */
    private fun boxBlur(input: Bitmap, radius: Int): Bitmap {
        val w = input.width
        val h = input.height
        var p = pixels(input)
        // Pass 0 blurs along the rows. Pass 1 blurs along the columns of pass 0's output, because
        // p is replaced at the end of each pass.
        repeat(2) { pass ->
            val out = IntArray(p.size)
            val lines = if (pass == 0) h else w
            val length = if (pass == 0) w else h
            for (line in 0 until lines) {
                fun index(i: Int) = if (pass == 0) line * w + i else i * w + line
                val sums = IntArray(4)
                fun add(i: Int, sign: Int) {
                    // The clamped index repeats the edge pixel for window positions past either
                    // end. With radius 1, pixel 0 averages p[0], p[0] and p[1].
                    val c = p[index(i.coerceIn(0, length - 1))]
                    sums[0] += sign * (c ushr 24); sums[1] += sign * (c shr 16 and 0xFF)
                    sums[2] += sign * (c shr 8 and 0xFF); sums[3] += sign * (c and 0xFF)
                }
                // Primes the window with the 2 × radius + 1 pixels around position 0 before
                // sliding.
                for (i in -radius..radius) add(i, 1)
                val n = 2 * radius + 1
                for (i in 0 until length) {
                    // The average is written before the window slides: the pixel entering on the
                    // right is added and the one leaving on the left is removed. Alpha is averaged
                    // too.
                    out[index(i)] = argb(sums[0] / n, sums[1] / n, sums[2] / n, sums[3] / n)
                    add(i + radius + 1, 1)
                    add(i - radius, -1)
                }
            }
            p = out
        }
        return bitmap(p, w, h)
    }

    /** Blocks of size painted with their centre colour, as squares or as circles on black. */
    private fun pixelate(input: Bitmap, size: Int, circles: Boolean): Bitmap {
        val out = Bitmap.createBitmap(input.width, input.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        // Only circles need a background. Squares cover the whole bitmap, and blocks that overrun
        // the right or bottom edge are cut off by the canvas.
        if (circles) canvas.drawColor(android.graphics.Color.BLACK)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        var y = 0
        while (y < input.height) {
            var x = 0
            while (x < input.width) {
                // Each block takes the colour of its centre pixel, clamped to the bitmap. For
                // example, a size-10 block at x = 0 samples x = 5.
                paint.color = input.getPixel(minOf(x + size / 2, input.width - 1), minOf(y + size / 2, input.height - 1))
                // The circle's diameter equals the block size, so the block's corners show the
                // black background.
                if (circles) canvas.drawCircle(x + size / 2f, y + size / 2f, size / 2f, paint)
                else canvas.drawRect(x.toFloat(), y.toFloat(), (x + size).toFloat(), (y + size).toFloat(), paint)
                x += size
            }
            y += size
        }
        return out
    }

    /** Each pixel takes the colour from where f moves its polar place (radius 0..1 from the centre). */
    private fun distort(input: Bitmap, f: (Float, Float) -> Pair<Float, Float>): Bitmap {
        val w = input.width
        val h = input.height
        val src = pixels(input)
        val out = IntArray(src.size)
        // Radius is half the shorter side, so r reaches 1 at the edge of the largest centred
        // circle. Pixels outside that circle are copied unchanged.
        val radius = minOf(w, h) / 2f
        for (y in 0 until h) for (x in 0 until w) {
            val dx = x - w / 2f
            val dy = y - h / 2f
            val r = hypot(dx, dy) / radius
            if (r >= 1f) {
                out[y * w + x] = src[y * w + x]
                continue
            }
            // f gets r in 0..1 and the angle in radians. Bulge uses r^(1 + amount): at 0.5, r =
            // 0.5 becomes about 0.35, so the centre is sampled closer in and appears enlarged.
            // Swirl adds amount × (1 − r)² × 3 radians, which is 3 at the centre for amount 1 and
            // 0 at the rim, so it meets the unchanged outside.
            val (nr, na) = f(r, atan2(dy, dx))
            // Truncation picks the nearest source pixel without interpolation, and clamping keeps
            // the index inside the bitmap.
            val sx = (w / 2f + cos(na) * nr * radius).toInt().coerceIn(0, w - 1)
            val sy = (h / 2f + sin(na) * nr * radius).toInt().coerceIn(0, h - 1)
            out[y * w + x] = src[sy * w + sx]
        }
        return bitmap(out, w, h)
    }

    /**
     * Weighted sum of R, G and B divided by 1000, which always gives 0..255.
     */
    private fun luminance(c: Int) = ((c shr 16 and 0xFF) * 299 + (c shr 8 and 0xFF) * 587 + (c and 0xFF) * 114) / 1000

    /** Black and white by the 2 × 2 Bayer threshold matrix. */
    private fun bayer(input: Bitmap): Bitmap {
        val w = input.width
        val p = pixels(input)
        // Indexed by (y and 1) × 2 + (x and 1), so the four thresholds tile every 2 × 2 block. A
        // grey of 128 turns white at (0, 0) and (1, 1) only, giving a checker pattern.
        val thresholds = intArrayOf(51, 153, 204, 102)
        for (i in p.indices) {
            val x = i % w
            val y = i / w
            val on = luminance(p[i]) > thresholds[(y and 1) * 2 + (x and 1)]
            p[i] = argb(p[i] ushr 24, if (on) 255 else 0, if (on) 255 else 0, if (on) 255 else 0)
        }
        return bitmap(p, w, input.height)
    }

    /** Black and white, each pixel's error spread Atkinson's way (an eighth to six neighbours). */
    private fun atkinson(input: Bitmap): Bitmap {
        val w = input.width
        val h = input.height
        val p = pixels(input)
        // A separate grey array lets the spread error accumulate before a pixel is reached. Its
        // values can leave 0..255.
        val grey = IntArray(p.size) { luminance(p[it]) }
        for (y in 0 until h) for (x in 0 until w) {
            val i = y * w + x
            val value = if (grey[i] > 127) 255 else 0
            // Integer division truncates toward zero, and only 6/8 of the error is passed on. For
            // example, grey 100 becomes black and adds 12 to each neighbour.
            val error = (grey[i] - value) / 8
            for ((dx, dy) in listOf(1 to 0, 2 to 0, -1 to 1, 0 to 1, 1 to 1, 0 to 2)) {
                val nx = x + dx
                val ny = y + dy
                // ny is never above y, so only the bottom bound is checked. nx needs both bounds
                // because one offset is −1.
                if (nx in 0 until w && ny < h) grey[ny * w + nx] += error
            }
            p[i] = argb(p[i] ushr 24, value, value, value)
        }
        return bitmap(p, w, h)
    }
}
