/*
 * Encodes a series of Android bitmaps as an animated GIF89a, written directly to an OutputStream.
 * The settings live in fields and are read as frames arrive, so they must be set before start() or
 * the first addFrame(). The order of calls is fixed. start writes the signature, the first
 * addFrame writes the logical screen and the optional loop block, and finish writes the trailer
 * and drops the stream. Each frame is scaled to the screen size, reduced by quantize to its own
 * palette and one index per pixel, and compressed by lzw through SubBlocks.
 */
package renrevik.image.tools.gif.processor

import android.graphics.Bitmap
import java.io.OutputStream

/**
 * Writes an animated GIF89a: each frame gets its own 256-colour table (the most used colours of
 * the frame, sampled every [quality] pixels), compressed with GIF's LZW.
 */
class GifEncoder {
    private var width = 0
    private var height = 0
    private var sizeSet = false
    /**
     * Any negative value means no NETSCAPE loop block is written, because the check in addFrame is
     * repeat >= 0.
     */
    private var repeat = -1
    private var quality = 10
    /**
     * The frame delay in hundredths of a second, written as-is into each graphic control
     * extension.
     */
    private var delay = 0
    private var dispose = 0
    /**
     * addFrame only reads whether this is null; the colour value itself is never written, and
     * transparent pixels always get index 255.
     */
    private var transparent: Int? = null
    private var out: OutputStream? = null
    private var firstFrame = true

    /** The logical screen size; without it the first frame's size is taken. */
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        sizeSet = true
    }

    /** How often the animation repeats: 0 forever, -1 played once without a loop block. */
    fun setRepeat(repeat: Int) {
        this.repeat = repeat
    }

    /** The colour sampling interval: 1 reads every pixel (best), higher is faster. */
    fun setQuality(quality: Int) {
        this.quality = quality.coerceAtLeast(1)
    }

    fun setFrameRate(fps: Int) {
        // Integer division into hundredths: 30 fps gives 3, 7 fps gives 14, and above 100 fps
        // gives 0. A zero or negative fps leaves the previous delay as it was.
        if (fps > 0) delay = 100 / fps
    }

    /** The GIF disposal method of each frame. */
    fun setDispose(dispose: Int) {
        this.dispose = dispose.coerceIn(0, 7)
    }

    /** Pixels more than half transparent are written as transparent; the colour names the index. */
    fun setTransparent(color: Int) {
        transparent = color
    }

    /**
     * Must come before addFrame. Only the 6-byte signature is written here, because the screen
     * descriptor waits for the first frame so its size can be taken from that frame.
     */
    fun start(os: OutputStream) {
        out = os
        firstFrame = true
        os.write("GIF89a".toByteArray())
    }

    fun addFrame(bitmap: Bitmap) {
        val os = out ?: throw IllegalStateException("start() first")
        if (firstFrame) {
            if (!sizeSet) {
                width = bitmap.width
                height = bitmap.height
            }
            // Logical screen: no global colour table.
            os.short(width); os.short(height); os.write(0); os.write(0); os.write(0)
            // NETSCAPE2.0 application extension: an 11-byte identifier, a 3-byte sub-block with id
            // 1 and the loop count, then a terminator.
            if (repeat >= 0) {
                os.write(byteArrayOf(0x21, 0xFF.toByte(), 11))
                os.write("NETSCAPE2.0".toByteArray())
                os.write(3); os.write(1); os.short(repeat); os.write(0)
            }
            firstFrame = false
        }
        // A frame of another size is stretched to exactly width × height, so its aspect ratio is
        // not kept.
        val frame = if (bitmap.width == width && bitmap.height == height) bitmap
        else Bitmap.createScaledBitmap(bitmap, width, height, true)
        val pixels = IntArray(width * height).also { frame.getPixels(it, 0, width, 0, 0, width, height) }
        val (palette, indices) = quantize(pixels)
        // The palette has at most 255 entries (indices 0–254), so the reserved index 255 never
        // hides a real colour. It is used only when transparency is set and some pixel has alpha
        // below 128.
        val transparentIndex = if (transparent != null && pixels.any { it ushr 24 < 128 }) 255 else -1
        // Graphic control extension: disposal, transparency, delay.
        os.write(byteArrayOf(0x21, 0xF9.toByte(), 4))
        // Disposal goes in bits 2–4, which is why setDispose limits it to 0..7; bit 0 is the
        // transparency flag.
        os.write((dispose shl 2) or (if (transparentIndex >= 0) 1 else 0))
        os.short(delay)
        os.write(if (transparentIndex >= 0) transparentIndex else 0)
        os.write(0)
        // Image descriptor with a local colour table of 256 entries.
        os.write(0x2C); os.short(0); os.short(0); os.short(width); os.short(height); os.write(0x87)
        for (i in 0 until 256) {
            val c = palette.getOrElse(i) { 0 }
            os.write(c shr 16 and 0xFF); os.write(c shr 8 and 0xFF); os.write(c and 0xFF)
        }
        if (transparentIndex >= 0) {
            // This runs after quantize, so every pixel under half alpha ends up at 255, whatever
            // colour it was matched to.
            pixels.forEachIndexed { i, c -> if (c ushr 24 < 128) indices[i] = transparentIndex.toByte() }
        }
        lzw(indices, os)
    }

    fun finish() {
        // If start() was never called, these calls do nothing because out is null.
        out?.write(0x3B)
        out?.flush()
        out = null
    }

    /** A palette of at most 255 colours (the most frequent on a 5-bit grid) and each pixel's index. */
    private fun quantize(pixels: IntArray): Pair<List<Int>, ByteArray> {
        val counts = HashMap<Int, Int>()
        var i = 0
        // Only every quality-th pixel is counted: with quality 10, a 100×100 frame gives 1000
        // samples.
        while (i < pixels.size) {
            val key = key(pixels[i])
            counts[key] = (counts[key] ?: 0) + 1
            i += quality
        }
        // Keeps the 255 most counted buckets and widens each 5-bit channel back to 0..255 (31
        // becomes 255, 16 becomes 131). An empty count leaves one black entry so minBy has
        // something to pick from.
        val palette = counts.entries.sortedByDescending { it.value }.take(255).map { (k, _) ->
            ((k shr 10 and 31) * 255 / 31 shl 16) or ((k shr 5 and 31) * 255 / 31 shl 8) or ((k and 31) * 255 / 31)
        }.ifEmpty { listOf(0) }
        // Caches the match for each 5-bit bucket, so every pixel in a bucket reuses the first
        // pixel's result. Indices up to 254 fit in a Byte and are read back with and 0xFF.
        val nearest = HashMap<Int, Byte>()
        val indices = ByteArray(pixels.size) { p ->
            nearest.getOrPut(key(pixels[p])) {
                val c = pixels[p]
                // Uses squared RGB distance against the pixel's full 8-bit channels; alpha is
                // ignored.
                palette.indices.minBy { j ->
                    val q = palette[j]
                    val dr = (q shr 16 and 0xFF) - (c shr 16 and 0xFF)
                    val dg = (q shr 8 and 0xFF) - (c shr 8 and 0xFF)
                    val db = (q and 0xFF) - (c and 0xFF)
                    dr * dr + dg * dg + db * db
                }.toByte()
            }
        }
        return palette to indices
    }

    /**
     * Packs the top 5 bits of red, green and blue into 15 bits, red highest: 0xFF8040 gives r=31,
     * g=16, b=8.
     */
    private fun key(c: Int) = (c shr 19 and 31 shl 10) or (c shr 11 and 31 shl 5) or (c shr 3 and 31)

    /** GIF LZW with 8-bit minimum code size, written in sub-blocks. */
    private fun lzw(indices: ByteArray, os: OutputStream) {
        // Minimum code size 8 gives clear = 256, end = 257, first free code 258, and codes that
        // start 9 bits wide.
        os.write(8)
        val clear = 256
        val end = 257
        val blocks = SubBlocks(os)
        var codeSize = 9
        var next = 258
        val table = HashMap<Int, Int>()
        blocks.bits(clear, codeSize)
        if (indices.isEmpty()) {
            blocks.bits(end, codeSize); blocks.close(); return
        }
        // prefix is the code of the string matched so far; the table key (prefix shl 8) or k
        // stands for that string plus the next byte.
        var prefix = indices[0].toInt() and 0xFF
        for (p in 1 until indices.size) {
            val k = indices[p].toInt() and 0xFF
            val entry = (prefix shl 8) or k
            val code = table[entry]
            // The extended string is already in the table, so the match grows and nothing is
            // written yet.
            if (code != null) {
                prefix = code
                continue
            }
            // No longer match exists, so the code for the longest known string is written.
            blocks.bits(prefix, codeSize)
            if (next < 4096) {
                // After code 511 is assigned, next is 512, which does not exceed 1 shl 9, so the
                // width stays 9 bits. After 512 is assigned, next becomes 513 and codes widen to
                // 10 bits.
                table[entry] = next++
                if (next > (1 shl codeSize) && codeSize < 12) codeSize++
            } else {
                // Once the table reaches 4096 entries, the 12-bit limit, a clear code is written
                // at the current width and encoding starts over at 9 bits.
                blocks.bits(clear, codeSize)
                table.clear()
                next = 258
                codeSize = 9
            }
            prefix = k
        }
        // Writes the pending string, then the end code.
        blocks.bits(prefix, codeSize)
        blocks.bits(end, codeSize)
        blocks.close()
    }

    /**
     * Packs variable-width codes least-significant bit first and emits them as GIF data
     * sub-blocks: a length byte followed by at most 255 bytes.
     */
    private class SubBlocks(val os: OutputStream) {
        private val block = ByteArray(255)
        private var size = 0
        private var acc = 0
        private var count = 0

        fun bits(code: Int, width: Int) {
            // New bits go above the pending ones. At most 7 bits stay pending plus up to 12 new
            // ones, so the accumulator fits in an Int.
            acc = acc or (code shl count)
            count += width
            while (count >= 8) {
                byte(acc and 0xFF)
                acc = acc ushr 8
                count -= 8
            }
        }

        private fun byte(b: Int) {
            block[size++] = b.toByte()
            if (size == 255) flush()
        }

        private fun flush() {
            if (size == 0) return
            os.write(size); os.write(block, 0, size); size = 0
        }

        fun close() {
            // The final partial byte is padded with zero bits, and a zero-length block ends the
            // image data.
            if (count > 0) byte(acc and 0xFF)
            acc = 0; count = 0
            flush()
            os.write(0)
        }
    }
}

/**
 * Writes the low 16 bits little-endian, as GIF expects; higher bits are dropped.
 */
private fun OutputStream.short(value: Int) {
    write(value and 0xFF)
    write(value shr 8 and 0xFF)
}
