/*
 * Turns a Bitmap and its Quality into the bytes of one complete file, held in memory. getInstance
 * picks the encoder for each format: Android's Bitmap.compress for JPEG, lossless PNG and WebP,
 * and hand-written writers for palette PNG and TIFF. AVIF, HEIC, HEIF and JXL are written as PNG
 * data. The custom writers read the pixels through pixels() as packed ARGB ints, row by row.
 */
package renrevik.image.tools.format.process

import android.content.Context
import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream

/**
 * Encodes a bitmap as the bytes of one format.
 */
abstract class ImageCompressor {
    abstract fun compress(bitmap: Bitmap, quality: Quality): ByteArray

    companion object {
        /**
         * The when names every ImageFormat object without an else, so adding a format breaks
         * compilation until the new format is mapped here.
         */
        fun getInstance(format: ImageFormat, context: Context): ImageCompressor = when (format) {
            ImageFormat.Jpg, ImageFormat.Jpeg -> AndroidCompressor(Bitmap.CompressFormat.JPEG)
            ImageFormat.Png.Lossless -> AndroidCompressor(Bitmap.CompressFormat.PNG)
            ImageFormat.Png.Lossy -> PngLossyCompressor
            ImageFormat.Webp.Lossless -> AndroidCompressor(Bitmap.CompressFormat.WEBP_LOSSLESS)
            ImageFormat.Webp.Lossy -> AndroidCompressor(Bitmap.CompressFormat.WEBP_LOSSY)
            ImageFormat.Tiff, ImageFormat.Tif -> TiffCompressor
            ImageFormat.Avif, ImageFormat.Heic, ImageFormat.Heif, ImageFormat.Jxl -> StandInCompressor
        }
    }
}

/** Android's own encoders. */
private class AndroidCompressor(val format: Bitmap.CompressFormat) : ImageCompressor() {
    override fun compress(bitmap: Bitmap, quality: Quality): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(format, quality.qualityValue, it) }.toByteArray()
}

/**
 * Stand-in for the AVIF, HEIC/HEIF and JXL encoders, which neither Android under this host nor any
 * served package provides: the image (with the JXL channel choice applied) goes to Android's PNG
 * encoder, so the file saved under the format's extension holds PNG data.
 */
private object StandInCompressor : ImageCompressor() {
    override fun compress(bitmap: Bitmap, quality: Quality): ByteArray {
        val channels = (quality as? Quality.Jxl)?.channels ?: Quality.Channels.RGBA
        val pixels = bitmap.pixels()
        for (i in pixels.indices) {
            val c = pixels[i]
            pixels[i] = when (channels) {
                Quality.Channels.RGBA -> c
                Quality.Channels.RGB -> c or (0xFF shl 24)
                Quality.Channels.Monochrome -> {
                    // Integer luma weights of 0.299, 0.587 and 0.114 are used. For example, pure
                    // red 255 gives 255 * 299 / 1000 = 76.
                    val grey = ((c shr 16 and 0xFF) * 299 + (c shr 8 and 0xFF) * 587 + (c and 0xFF) * 114) / 1000
                    (0xFF shl 24) or (grey shl 16) or (grey shl 8) or grey
                }
            }
        }
        val out = Bitmap.createBitmap(pixels, bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        return ByteArrayOutputStream().also { out.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
}

/**
 * PNG with a palette: each channel is cut to as many levels as maxColors allows, and the
 * deflate level is the compression level.
 */
private object PngLossyCompressor : ImageCompressor() {
    override fun compress(bitmap: Bitmap, quality: Quality): ByteArray {
        val lossy = quality as? Quality.PngLossy ?: Quality.PngLossy()
        val width = bitmap.width
        val height = bitmap.height
        val pixels = bitmap.pixels()
        val palette = LinkedHashMap<Int, Int>()
        val alphaUsed = pixels.any { it ushr 24 != 0xFF }
        var levels = 2
        // levels is the largest count of steps per channel whose cube fits the colour limit,
        // starting from 2. With maxColors 256, 6^3 = 216 fits and 7^3 = 343 does not, so levels
        // ends at 6. When alpha is used, the limit of 255 leaves one palette slot for
        // transparency.
        while ((levels + 1) * (levels + 1) * (levels + 1) <= minOf(lossy.maxColors, if (alphaUsed) 255 else 256)) levels++
        val rows = ByteArrayOutputStream()
        for (y in 0 until height) {
            // Each scanline opens with filter byte 0 (None), since PNG expects one filter byte per
            // row.
            rows.write(0)
            for (x in 0 until width) {
                val c = pixels[y * width + x]
                // Rounds a channel to the nearest of levels evenly spaced values. With levels 6,
                // an input of 200 gives (1000 + 127) / 255 = 4, then 4 * 255 / 5 = 204.
                fun level(v: Int) = (v * (levels - 1) + 127) / 255 * 255 / (levels - 1)
                val a = if (alphaUsed) (if (c ushr 24 >= 128) 0xFF else 0) else 0xFF
                // Every pixel with alpha below 128 shares key 0. Opaque keys always carry 0xFF in
                // the top byte, so they never collide with key 0. Palette indices are handed out
                // in order of first appearance.
                val key = if (a == 0) 0 else (a shl 24) or (level(c shr 16 and 0xFF) shl 16) or (level(c shr 8 and 0xFF) shl 8) or level(c and 0xFF)
                rows.write(palette.getOrPut(key) { palette.size })
            }
        }
        val png = ByteArrayOutputStream()
        png.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        png.chunk("IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
            .put(8).put(3).put(0).put(0).put(0).array())
        png.chunk("PLTE", ByteArray(palette.size * 3).also { plte ->
            palette.keys.forEachIndexed { i, c ->
                plte[i * 3] = (c shr 16).toByte(); plte[i * 3 + 1] = (c shr 8).toByte(); plte[i * 3 + 2] = c.toByte()
            }
        })
        if (alphaUsed) png.chunk("tRNS", ByteArray(palette.size) { i -> (palette.keys.elementAt(i) ushr 24).toByte() })
        val deflater = Deflater(lossy.compressionLevel)
        png.chunk("IDAT", ByteArrayOutputStream().also { out ->
            DeflaterOutputStream(out, deflater).use { it.write(rows.toByteArray()) }
        }.toByteArray())
        // DeflaterOutputStream does not end a Deflater it was given, so end() releases it here.
        deflater.end()
        png.chunk("IEND", ByteArray(0))
        return png.toByteArray()
    }

    private fun ByteArrayOutputStream.chunk(type: String, data: ByteArray) {
        // The CRC covers the chunk type and data but not the length. DataOutputStream writes both
        // ints big-endian, as PNG requires.
        val crc = CRC32().apply { update(type.toByteArray()); update(data) }
        DataOutputStream(this).apply {
            writeInt(data.size); write(type.toByteArray()); write(data); writeInt(crc.value.toInt())
        }
    }
}

/**
 * Baseline TIFF, 8-bit RGBA in one strip, uncompressed, PackBits or Deflate (the effort is the
 * deflate level). The one-bit CCITT codings are not written: they fall back to Deflate.
 */
private object TiffCompressor : ImageCompressor() {
    override fun compress(bitmap: Bitmap, quality: Quality): ByteArray {
        val tiff = quality as? Quality.Tiff ?: Quality.Tiff()
        // A scheme outside supported, such as the CCITT ones, is replaced by ADOBE_DEFLATE before
        // anything is written.
        val scheme = tiff.compressionScheme.takeIf { it in TiffCompressionScheme.supported }
            ?: TiffCompressionScheme.ADOBE_DEFLATE
        val width = bitmap.width
        val height = bitmap.height
        val pixels = bitmap.pixels()
        val raw = ByteArray(width * height * 4)
        pixels.forEachIndexed { i, c ->
            raw[i * 4] = (c shr 16).toByte(); raw[i * 4 + 1] = (c shr 8).toByte()
            raw[i * 4 + 2] = c.toByte(); raw[i * 4 + 3] = (c ushr 24).toByte()
        }
        val data = when (scheme) {
            // Rows are packed one at a time, so no PackBits run crosses a row boundary.
            TiffCompressionScheme.PACKBITS -> ByteArrayOutputStream().also { out ->
                for (y in 0 until height) packBits(raw, y * width * 4, width * 4, out)
            }.toByteArray()
            TiffCompressionScheme.NONE -> raw
            else -> {
                // Here qualityValue is the deflate level; TIFF's effort range is 0..9.
                val deflater = Deflater(tiff.qualityValue)
                ByteArrayOutputStream().also { out ->
                    DeflaterOutputStream(out, deflater).use { it.write(raw) }
                }.toByteArray().also { deflater.end() }
            }
        }
        // Header, the strip, then the directory and the four bits-per-sample values after it.
        val entries = 11
        // The directory must start on an even offset, so one pad byte follows odd-sized data. For
        // example, 101 bytes of data give ifdOffset 110 and bitsOffset 110 + 2 + 132 + 4 = 248,
        // for a 256-byte buffer.
        val ifdOffset = 8 + data.size + (data.size and 1)
        val bitsOffset = ifdOffset + 2 + entries * 12 + 4
        val buffer = ByteBuffer.allocate(bitsOffset + 8).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put('I'.code.toByte()).put('I'.code.toByte()).putShort(42).putInt(ifdOffset)
        buffer.put(data)
        buffer.position(ifdOffset)
        buffer.putShort(entries.toShort())
        fun entry(tag: Int, type: Int, count: Int, value: Int) {
            buffer.putShort(tag.toShort()).putShort(type.toShort()).putInt(count)
            // A single SHORT value sits left-justified in the four-byte value field with two zero
            // pad bytes; every other value fills the field as one int.
            if (type == 3 && count == 1) buffer.putShort(value.toShort()).putShort(0) else buffer.putInt(value)
        }
        // TIFF needs these entries in ascending tag order. They are: width, height, bits per
        // sample (at bitsOffset), compression, RGB photometric, strip offset 8, four samples, one
        // strip of all rows, its byte count, chunky layout, and unassociated alpha.
        entry(256, 4, 1, width)
        entry(257, 4, 1, height)
        entry(258, 3, 4, bitsOffset)
        entry(259, 3, 1, scheme.tag)
        entry(262, 3, 1, 2)
        entry(273, 4, 1, 8)
        entry(277, 3, 1, 4)
        entry(278, 4, 1, height)
        entry(279, 4, 1, data.size)
        entry(284, 3, 1, 1)
        entry(338, 3, 1, 2)
        // A next-directory offset of 0 ends the chain; the four 8-bit sample sizes follow at
        // bitsOffset.
        buffer.putInt(0)
        repeat(4) { buffer.putShort(8) }
        return buffer.array()
    }

    private fun packBits(src: ByteArray, start: Int, length: Int, out: ByteArrayOutputStream) {
        var i = start
        val end = start + length
        while (i < end) {
            var run = 1
            while (i + run < end && run < 128 && src[i + run] == src[i]) run++
            if (run > 1) {
                // The run header 1 - run lies in -1..-127 and is written as its low byte. For
                // example, A A A B C encodes as -2, A, then 1, B, C.
                out.write(1 - run)
                out.write(src[i].toInt())
                i += run
            } else {
                var literal = 1
                // A literal grows until it reaches 128 bytes or a byte equals the one after it, so
                // a repeated pair is left to start a run.
                while (i + literal < end && literal < 128 &&
                    (i + literal + 1 >= end || src[i + literal] != src[i + literal + 1])
                ) literal++
                out.write(literal - 1)
                out.write(src, i, literal)
                i += literal
            }
        }
    }
}

private fun Bitmap.pixels(): IntArray = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
