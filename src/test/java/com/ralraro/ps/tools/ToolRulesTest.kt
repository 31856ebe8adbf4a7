/*
 * Checks the rules behind the tools without any screen: the noise size caps and typed-size
 * parsing, each format's quality clamping, the lossy PNG's colour count and palette, and the GIF
 * decoder's refusal of other bytes. Each test calls the state, extension, compressor or decoder
 * directly, with Robolectric supplying Bitmap and Context.
 */
package com.ralraro.ps.tools

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import renrevik.image.tools.format.process.ImageCompressor
import renrevik.image.tools.format.process.ImageFormat
import renrevik.image.tools.format.process.Quality
import renrevik.image.tools.gif.processor.GifDecoder
import renrevik.image.tools.noise.NoiseImageState
import renrevik.image.tools.noise.restrict

/** The rules under the tools: size limits, quality ranges, the lossy PNG's palette, bad GIF input. */
@RunWith(RobolectricTestRunner::class)
class ToolRulesTest {
    @Test
    fun noiseSizeStaysWithinThePixelBudget() {
        val state = NoiseImageState(ApplicationProvider.getApplicationContext())
        state.updateNoiseHeight(8192)
        // At 8192 tall the width cap drops to 16383. At 1000 tall it is 32768, the same bound
        // maxHeight reaches when the width is 0.
        assertEquals(16383, state.maxWidth)
        state.updateNoiseHeight(1000)
        assertEquals(32768, state.maxWidth)
        state.updateNoiseWidth(0)
        assertEquals(32768, state.maxHeight)
        // Typed sizes: capped, signs dropped, too long for an Int left empty.
        assertEquals("4096", "5000".restrict(4096))
        assertEquals("7", "-7".restrict(4096))
        // 3000000000 is above Int.MAX_VALUE (2147483647), so it yields an empty string, not the
        // cap.
        assertEquals("", "3000000000".restrict(4096))
    }

    @Test
    fun qualitiesStayInTheirFormatsRanges() {
        // Each value is held within its format's range: Jpg quality 150 becomes 100, Jxl effort
        // and quality 0 become 1, and Heic rate factor 60 becomes 51. Lossy PNG (12, 1000) becomes
        // (9, 256), and Tiff 12 becomes 9.
        assertEquals(Quality.Base(100), Quality.Base(150).coerceIn(ImageFormat.Jpg))
        assertEquals(Quality.Jxl(effort = 1, quality = 1), Quality.Jxl(effort = 0, quality = 0).coerceIn(ImageFormat.Jxl))
        assertEquals(51, (Quality.Heic(constantRateFactor = 60).coerceIn(ImageFormat.Heic) as Quality.Heic).constantRateFactor)
        assertEquals(Quality.PngLossy(9, 256), Quality.PngLossy(12, 1000).coerceIn(ImageFormat.Png.Lossy))
        assertEquals(9, Quality.Tiff(qualityValue = 12).coerceIn(ImageFormat.Tiff).qualityValue)
    }

    @Test
    fun lossyPngKeepsAtMostItsColours() {
        val gradient = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888).apply {
            // Red rises and green falls by 4 per column, and blue rises by 16 per row, so all 1024
            // pixels differ before compression.
            for (x in 0 until 64) for (y in 0 until 16) setPixel(x, y, Color.rgb(x * 4, 255 - x * 4, y * 16))
        }
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The assertion below expects PngLossy(9, 8) to leave between 2 and 8 colours.
        val bytes = ImageCompressor.getInstance(ImageFormat.Png.Lossy, context).compress(gradient, Quality.PngLossy(9, 8))
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        val colours = (0 until 64).flatMap { x -> (0 until 16).map { y -> decoded.getPixel(x, y) } }.toSet()
        assertEquals(64 to 16, decoded.width to decoded.height)
        assertTrue("${colours.size} colours", colours.size in 2..8)
        // The full palette's 216 colours over faint ones: every pixel that turns transparent shares one entry.
        val levels = Bitmap.createBitmap(216, 2, Bitmap.Config.ARGB_8888).apply {
            for (i in 0 until 216) {
                // Index i picks one of six levels of 51 per channel: red from i % 6, green from i
                // / 6 % 6 and blue from i / 36. Row 1 repeats these colours at alpha 100.
                setPixel(i, 0, Color.rgb(i % 6 * 51, i / 6 % 6 * 51, i / 36 * 51))
                setPixel(i, 1, Color.argb(100, i % 6 * 51, i / 6 % 6 * 51, i / 36 * 51))
            }
        }
        val full = ImageCompressor.getInstance(ImageFormat.Png.Lossy, context).compress(levels, Quality.PngLossy())
            .let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // Index 1 + 2·6 + 3·36 = 121 gives red 121 % 6 = 1, green 20 % 6 = 2 and blue 3, so (51,
        // 102, 153) must come through exactly.
        assertEquals(Color.rgb(51, 102, 153), full.getPixel(1 + 2 * 6 + 3 * 36, 0))
        assertEquals(0, Color.alpha(full.getPixel(215, 1)))
    }

    @Test
    fun gifDecoderRejectsOtherData() {
        assertThrows(IllegalArgumentException::class.java) { GifDecoder().read("PNG not a gif".toByteArray()) }
    }
}
