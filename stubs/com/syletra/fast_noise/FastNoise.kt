/*
 * Stand-in for com.syletra.fast_noise (a noise library that no registry serves): generateNoiseImage,
 * the one member the noise page calls, written from its caller in plain Kotlin. It computes value,
 * cubic value, gradient (Perlin), simplex and cellular noise with fractal layering and domain warp
 * for each pixel and returns a grey image. Enums arrive by ordinal, in the order of
 * renrevik.image.tools.noise.model.
 */
package com.syletra.fast_noise

import android.graphics.Bitmap
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * generateNoiseImage clamps octaves to at least 1, samples one Generator at every pixel's integer
 * coordinates and maps its value, clamped to -1..1, onto grey 0..255, so 0 gives 127. sample
 * scales the point by frequency, warps it when a warp type is set, then takes fbm, ridged or
 * ping-pong layering, or one octave for any other fractal type. Layered octaves start at bounding,
 * 1 / (1 + |gain| + … + |gain|^(octaves-1)), 1/1.75 for gain 0.5 and three octaves, and each next
 * octave adds 1 to the seed and multiplies the point by lacunarity.
 */
object FastNoise {

    /**
     * A width × height grey bitmap of the noise, or null when a side is not positive.
     * rotationType3D only changes 3D sampling, so a 2D image does not use it.
     */
    fun generateNoiseImage(
        width: Int,
        height: Int,
        seed: Int,
        frequency: Float,
        noiseType: Int,
        rotationType3D: Int,
        fractalType: Int,
        octaves: Int,
        lacunarity: Float,
        gain: Float,
        weightedStrength: Float,
        pingPongStrength: Float,
        distanceFunction: Int,
        returnType: Int,
        jitter: Float,
        domainWarpType: Int,
        domainWarpAmp: Float,
    ): Bitmap? {
        if (width <= 0 || height <= 0) return null
        val noise = Generator(
            seed, frequency, noiseType, fractalType, max(1, octaves), lacunarity, gain,
            weightedStrength, pingPongStrength, distanceFunction, returnType, jitter,
            domainWarpType, domainWarpAmp
        )
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val value = noise.sample(x.toFloat(), y.toFloat())
                val grey = ((value.coerceIn(-1f, 1f) + 1f) * 127.5f).toInt()
                pixels[y * width + x] = (0xFF shl 24) or (grey shl 16) or (grey shl 8) or grey
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    private class Generator(
        val seed: Int,
        val frequency: Float,
        val noiseType: Int,
        val fractalType: Int,
        val octaves: Int,
        val lacunarity: Float,
        val gain: Float,
        val weightedStrength: Float,
        val pingPongStrength: Float,
        val distanceFunction: Int,
        val returnType: Int,
        val jitter: Float,
        val domainWarpType: Int,
        val domainWarpAmp: Float,
    ) {
        // Each octave's amplitude adds up to about 1 over all octaves.
        private val bounding: Float = run {
            var amp = abs(gain)
            var total = 1f
            for (i in 1 until octaves) {
                total += amp
                amp *= abs(gain)
            }
            1f / total
        }

        fun sample(px: Float, py: Float): Float {
            var x = px * frequency
            var y = py * frequency
            if (domainWarpType != WARP_NONE) {
                val warped = warp(x, y)
                x = warped.first
                y = warped.second
            }
            return when (fractalType) {
                FRACTAL_FBM -> fbm(x, y)
                FRACTAL_RIDGED -> ridged(x, y)
                FRACTAL_PING_PONG -> pingPong(x, y)
                else -> single(seed, x, y)
            }
        }

        private fun fbm(x0: Float, y0: Float): Float {
            var x = x0
            var y = y0
            var s = seed
            var sum = 0f
            var amp = bounding
            for (i in 0 until octaves) {
                val n = single(s++, x, y)
                sum += n * amp
                amp *= lerp(1f, min(n + 1f, 2f) * 0.5f, weightedStrength) * gain
                x *= lacunarity
                y *= lacunarity
            }
            return sum
        }

        private fun ridged(x0: Float, y0: Float): Float {
            var x = x0
            var y = y0
            var s = seed
            var sum = 0f
            var amp = bounding
            for (i in 0 until octaves) {
                val n = abs(single(s++, x, y))
                sum += (n * -2f + 1f) * amp
                amp *= lerp(1f, 1f - n, weightedStrength) * gain
                x *= lacunarity
                y *= lacunarity
            }
            return sum
        }

        private fun pingPong(x0: Float, y0: Float): Float {
            var x = x0
            var y = y0
            var s = seed
            var sum = 0f
            var amp = bounding
            for (i in 0 until octaves) {
                var t = (single(s++, x, y) + 1f) * pingPongStrength
                t -= (t * 0.5f).toInt() * 2f
                val n = if (t < 1f) t else 2f - t
                sum += (n - 0.5f) * 2f * amp
                amp *= lerp(1f, n, weightedStrength) * gain
                x *= lacunarity
                y *= lacunarity
            }
            return sum
        }

        /** Moves the point by noise of the warp type; the domain-warp fractal types layer it. */
        private fun warp(x0: Float, y0: Float): Pair<Float, Float> {
            var x = x0
            var y = y0
            val layers = if (fractalType == FRACTAL_WARP_PROGRESSIVE || fractalType == FRACTAL_WARP_INDEPENDENT) octaves else 1
            var amp = domainWarpAmp * frequency * 10f
            var scale = 1f
            for (i in 0 until layers) {
                val sx = if (fractalType == FRACTAL_WARP_INDEPENDENT) x0 * scale else x * scale
                val sy = if (fractalType == FRACTAL_WARP_INDEPENDENT) y0 * scale else y * scale
                val (dx, dy) = when (domainWarpType) {
                    WARP_BASIC_GRID -> value(seed + i, sx, sy) to value(seed + i + 7919, sx, sy)
                    WARP_SIMPLEX_REDUCED -> simplex(seed + i, sx, sy, 0.5f).let { it to simplex(seed + i, sy, sx, 0.5f) }
                    else -> simplex(seed + i, sx, sy, 0.5f) to simplex(seed + i + 7919, sx, sy, 0.5f)
                }
                x += dx * amp
                y += dy * amp
                amp *= gain
                scale *= lacunarity
            }
            return x to y
        }

        private fun single(s: Int, x: Float, y: Float): Float = when (noiseType) {
            TYPE_SIMPLEX -> simplex(s, x, y, 0.5f)
            TYPE_SIMPLEX_S -> simplex(s, x, y, 2f / 3f) * 0.6f
            TYPE_CELLULAR -> cellular(s, x, y)
            TYPE_PERLIN -> perlin(s, x, y)
            TYPE_VALUE_CUBIC -> valueCubic(s, x, y)
            else -> value(s, x, y)
        }

        private fun value(s: Int, x: Float, y: Float): Float {
            val x0 = floor(x).toInt()
            val y0 = floor(y).toInt()
            val xs = smooth(x - x0)
            val ys = smooth(y - y0)
            val top = lerp(lattice(s, x0, y0), lattice(s, x0 + 1, y0), xs)
            val bottom = lerp(lattice(s, x0, y0 + 1), lattice(s, x0 + 1, y0 + 1), xs)
            return lerp(top, bottom, ys)
        }

        private fun valueCubic(s: Int, x: Float, y: Float): Float {
            val x1 = floor(x).toInt()
            val y1 = floor(y).toInt()
            val xs = x - x1
            val ys = y - y1
            val rows = FloatArray(4) { j ->
                val yy = y1 - 1 + j
                cubic(
                    lattice(s, x1 - 1, yy), lattice(s, x1, yy),
                    lattice(s, x1 + 1, yy), lattice(s, x1 + 2, yy), xs
                )
            }
            return (cubic(rows[0], rows[1], rows[2], rows[3], ys) / 2.25f).coerceIn(-1f, 1f)
        }

        private fun perlin(s: Int, x: Float, y: Float): Float {
            val x0 = floor(x).toInt()
            val y0 = floor(y).toInt()
            val dx = x - x0
            val dy = y - y0
            val xs = smooth(dx)
            val ys = smooth(dy)
            val top = lerp(gradient(s, x0, y0, dx, dy), gradient(s, x0 + 1, y0, dx - 1, dy), xs)
            val bottom = lerp(gradient(s, x0, y0 + 1, dx, dy - 1), gradient(s, x0 + 1, y0 + 1, dx - 1, dy - 1), xs)
            return lerp(top, bottom, ys) * 1.4247f
        }

        /** Simplex noise on the skewed triangle grid; radius is the squared kernel reach. */
        private fun simplex(s: Int, x: Float, y: Float, radius: Float): Float {
            val skew = (x + y) * F2
            val i = floor(x + skew).toInt()
            val j = floor(y + skew).toInt()
            val t = (i + j) * G2
            val x0 = x - (i - t)
            val y0 = y - (j - t)
            val (i1, j1) = if (x0 > y0) 1 to 0 else 0 to 1
            val x1 = x0 - i1 + G2
            val y1 = y0 - j1 + G2
            val x2 = x0 - 1f + 2f * G2
            val y2 = y0 - 1f + 2f * G2
            var sum = 0f
            sum += corner(s, i, j, x0, y0, radius)
            sum += corner(s, i + i1, j + j1, x1, y1, radius)
            sum += corner(s, i + 1, j + 1, x2, y2, radius)
            return (sum * 70f).coerceIn(-1f, 1f)
        }

        private fun corner(s: Int, i: Int, j: Int, x: Float, y: Float, radius: Float): Float {
            val a = radius - x * x - y * y
            if (a <= 0f) return 0f
            val a2 = a * a
            return a2 * a2 * gradient(s, i, j, x, y)
        }

        private fun cellular(s: Int, x: Float, y: Float): Float {
            val xr = floor(x + 0.5f).toInt()
            val yr = floor(y + 0.5f).toInt()
            var distance0 = Float.MAX_VALUE
            var distance1 = Float.MAX_VALUE
            var closestHash = 0
            for (xi in xr - 1..xr + 1) {
                for (yi in yr - 1..yr + 1) {
                    val h = hash(s, xi, yi)
                    val px = xi + ((h and 0xFFFF) / 65535f - 0.5f) * jitter
                    val py = yi + (((h ushr 16) and 0xFFFF) / 65535f - 0.5f) * jitter
                    val vx = px - x
                    val vy = py - y
                    val d = when (distanceFunction) {
                        DIST_EUCLIDEAN -> sqrt(vx * vx + vy * vy)
                        DIST_MANHATTAN -> abs(vx) + abs(vy)
                        DIST_HYBRID -> abs(vx) + abs(vy) + (vx * vx + vy * vy)
                        else -> vx * vx + vy * vy
                    }
                    if (d < distance0) {
                        distance1 = distance0
                        distance0 = d
                        closestHash = h
                    } else if (d < distance1) {
                        distance1 = d
                    }
                }
            }
            return when (returnType) {
                RETURN_CELL_VALUE -> closestHash * (1f / 2147483648f)
                RETURN_DISTANCE -> distance0 - 1f
                RETURN_DISTANCE2 -> distance1 - 1f
                RETURN_DISTANCE2_ADD -> (distance1 + distance0) * 0.5f - 1f
                RETURN_DISTANCE2_SUB -> distance1 - distance0 - 1f
                RETURN_DISTANCE2_MUL -> distance1 * distance0 * 0.5f - 1f
                else -> if (distance1 == 0f) 0f else distance0 / distance1 - 1f
            }
        }

        private fun lattice(s: Int, x: Int, y: Int): Float = hash(s, x, y) * (1f / 2147483648f)

        private fun gradient(s: Int, x: Int, y: Int, dx: Float, dy: Float): Float {
            return when ((hash(s, x, y) ushr 28) and 7) {
                0 -> dx + dy
                1 -> -dx + dy
                2 -> dx - dy
                3 -> -dx - dy
                4 -> dx
                5 -> -dx
                6 -> dy
                else -> -dy
            }
        }

        private fun hash(s: Int, x: Int, y: Int): Int {
            var h = s xor (x * PRIME_X) xor (y * PRIME_Y)
            h *= 0x27d4eb2d
            h = h xor (h ushr 15)
            h *= 0x165667b1
            return h xor (h ushr 13)
        }

        private fun smooth(t: Float) = t * t * t * (t * (t * 6f - 15f) + 10f)

        private fun lerp(a: Float, b: Float, t: Float) = a + t * (b - a)

        private fun cubic(a: Float, b: Float, c: Float, d: Float, t: Float): Float {
            val p = (d - c) - (a - b)
            return t * t * t * p + t * t * ((a - b) - p) + t * (c - a) + b
        }
    }

    private const val TYPE_SIMPLEX = 0
    private const val TYPE_SIMPLEX_S = 1
    private const val TYPE_CELLULAR = 2
    private const val TYPE_PERLIN = 3
    private const val TYPE_VALUE_CUBIC = 4

    private const val FRACTAL_FBM = 1
    private const val FRACTAL_RIDGED = 2
    private const val FRACTAL_PING_PONG = 3
    private const val FRACTAL_WARP_PROGRESSIVE = 4
    private const val FRACTAL_WARP_INDEPENDENT = 5

    private const val DIST_EUCLIDEAN = 0
    private const val DIST_MANHATTAN = 2
    private const val DIST_HYBRID = 3

    private const val RETURN_CELL_VALUE = 0
    private const val RETURN_DISTANCE = 1
    private const val RETURN_DISTANCE2 = 2
    private const val RETURN_DISTANCE2_ADD = 3
    private const val RETURN_DISTANCE2_SUB = 4
    private const val RETURN_DISTANCE2_MUL = 5

    private const val WARP_NONE = 0
    private const val WARP_SIMPLEX_REDUCED = 2
    private const val WARP_BASIC_GRID = 3

    private const val PRIME_X = 501125321
    private const val PRIME_Y = 1136930381
    private const val F2 = 0.36602540378f
    private const val G2 = 0.2113248654f
}
