/*
 * Parses a GIF held in memory into a list of frames, then composes those frames one at a time into
 * full pictures. read() attaches each graphic control block's disposal code and transparent index
 * to the image that follows it. Each image's LZW data is decoded into palette indices. Callers
 * alternate advance() and nextFrame, and each nextFrame builds on the canvas left by the call
 * before. Frames must therefore be taken in order, one nextFrame per advance.
 */
package renrevik.image.tools.gif.processor

import android.graphics.Bitmap

/**
 * Reads a GIF: read() parses every frame; advance() steps to the next one and nextFrame is the
 * whole picture at that frame (earlier frames composed under it as their disposal says).
 */
class GifDecoder {
    /**
     * indices hold one palette index per pixel of the frame's own rectangle; transparent is -1
     * when the frame has none.
     */
    private class Frame(
        val x: Int, val y: Int, val width: Int, val height: Int,
        val indices: ByteArray, val colors: IntArray, val transparent: Int, val dispose: Int,
    )

    private val frames = ArrayList<Frame>()
    private var width = 0
    private var height = 0
    private var current = -1
    /**
     * canvas is the picture last returned and serves as the base for the next one. previous is a
     * snapshot kept for a frame with disposal 3.
     */
    private var canvas: IntArray? = null
    private var previous: IntArray? = null

    val frameCount: Int get() = frames.size

    /** Parses data; throws IllegalArgumentException when it is not a GIF. */
    fun read(data: ByteArray) {
        frames.clear()
        current = -1
        canvas = null
        val r = Reader(data)
        val signature = String(data, 0, minOf(6, data.size), Charsets.US_ASCII)
        require(signature == "GIF87a" || signature == "GIF89a") { "not a GIF" }
        r.pos = 6
        width = r.short()
        height = r.short()
        val flags = r.byte()
        r.byte()
        r.byte()
        // Bit 0x80 flags a global colour table of 2 shl n entries, where n is the low three bits;
        // for example, n = 7 gives 256.
        val global = if (flags and 0x80 != 0) r.colors(2 shl (flags and 7)) else null
        var transparent = -1
        var dispose = 0
        loop@ while (r.pos < data.size) {
            when (r.byte()) {
                0x21 -> {
                    val label = r.byte()
                    // This is the graphic control block: size, packed flags, delay (skipped),
                    // transparent index, terminator. Disposal is bits 2 to 4, and bit 0 says
                    // whether the transparent index is used.
                    if (label == 0xF9) {
                        r.byte()
                        val packed = r.byte()
                        r.short()
                        val index = r.byte()
                        r.byte()
                        dispose = packed shr 2 and 7
                        transparent = if (packed and 1 != 0) index else -1
                    } else {
                        r.skipBlocks()
                    }
                }
                0x2C -> {
                    val x = r.short(); val y = r.short(); val w = r.short(); val h = r.short()
                    val packed = r.byte()
                    val colors = if (packed and 0x80 != 0) r.colors(2 shl (packed and 7))
                    else global ?: throw IllegalArgumentException("no colour table")
                    val minCodeSize = r.byte()
                    // Asking for w * h indices fixes the output size; a short data stream leaves
                    // the remaining pixels at index 0.
                    var indices = lzw(r.blocks(), minCodeSize, w * h)
                    if (packed and 0x40 != 0) indices = deinterlace(indices, w, h)
                    frames.add(Frame(x, y, w, h, indices, colors, transparent, dispose))
                    transparent = -1
                    dispose = 0
                }
                0x3B -> break@loop
                else -> break@loop
            }
        }
        require(frames.isNotEmpty()) { "no frames" }
    }

    /** Steps to the next frame, back to the first after the last. */
    fun advance() {
        current = (current + 1) % frames.size
        // Clearing canvas at frame 0 starts each loop from a blank, transparent picture.
        if (current == 0) canvas = null
    }

    /** The picture at the current frame, or null before the first advance(). */
    val nextFrame: Bitmap?
        get() {
            if (current < 0) return null
            val frame = frames[current]
            val pixels = canvas ?: IntArray(width * height)
            // The previous frame's disposal clears its area or restores the picture before it.
            if (current > 0) {
                val last = frames[current - 1]
                when (last.dispose) {
                    2 -> for (y in last.y until minOf(height, last.y + last.height))
                        for (x in last.x until minOf(width, last.x + last.width)) pixels[y * width + x] = 0
                    3 -> previous?.copyInto(pixels)
                }
            }
            // The snapshot is taken before this frame draws, so disposal 3 can restore that state
            // when the next frame arrives.
            previous = if (frame.dispose == 3) pixels.copyOf() else null
            for (fy in 0 until frame.height) {
                val y = frame.y + fy
                // Rows and columns past the logical screen are clipped. break is enough here,
                // because later rows and columns lie further out.
                if (y >= height) break
                for (fx in 0 until frame.width) {
                    val x = frame.x + fx
                    if (x >= width) break
                    val index = frame.indices[fy * frame.width + fx].toInt() and 0xFF
                    if (index == frame.transparent) continue
                    pixels[y * width + x] = frame.colors.getOrElse(index) { 0 }
                }
            }
            canvas = pixels
            // createBitmap copies the array, so reusing pixels as canvas does not alter bitmaps
            // already returned.
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        }

    private fun lzw(data: ByteArray, minCodeSize: Int, count: Int): ByteArray {
        val out = ByteArray(count)
        // For example, with minCodeSize 2: clear is 4, end is 5, new entries start at 6, and codes
        // start 3 bits wide.
        val clear = 1 shl minCodeSize
        val end = clear + 1
        val prefix = IntArray(4096)
        val suffix = ByteArray(4096)
        val length = IntArray(4096)
        for (i in 0 until clear) { suffix[i] = i.toByte(); length[i] = 1 }
        var codeSize = minCodeSize + 1
        var next = clear + 2
        var old = -1
        var written = 0
        var acc = 0
        var bits = 0
        var pos = 0
        val stack = ByteArray(4097)
        while (written < count) {
            while (bits < codeSize && pos < data.size) {
                acc = acc or ((data[pos++].toInt() and 0xFF) shl bits)
                bits += 8
            }
            if (bits < codeSize) break
            val code = acc and ((1 shl codeSize) - 1)
            acc = acc ushr codeSize
            bits -= codeSize
            if (code == clear) {
                codeSize = minCodeSize + 1; next = clear + 2; old = -1; continue
            }
            if (code == end) break
            val first: Int
            if (old == -1) {
                out[written++] = suffix[code]
                old = code
                continue
            }
            // A code equal to next is not in the table yet; its string is old's string followed by
            // that string's first byte.
            val known = code < next
            val walk = if (known) code else old
            var n = 0
            var c = walk
            // The prefix chain yields bytes from last to first, so they are stacked and then
            // written in reverse.
            while (true) {
                stack[n++] = suffix[c]
                if (length[c] == 1) break
                c = prefix[c]
            }
            first = stack[n - 1].toInt()
            for (i in n - 1 downTo 0) if (written < count) out[written++] = stack[i]
            if (!known && written < count) out[written++] = first.toByte()
            // The code width grows when the table fills the current code space, up to 12 bits and
            // 4096 entries.
            if (next < 4096) {
                prefix[next] = old
                suffix[next] = first.toByte()
                length[next] = length[old] + 1
                next++
                if (next == (1 shl codeSize) && codeSize < 12) codeSize++
            }
            old = code
        }
        return out
    }

    private fun deinterlace(indices: ByteArray, w: Int, h: Int): ByteArray {
        val out = ByteArray(indices.size)
        var row = 0
        // Interlaced rows are stored in four passes (every 8th from 0, every 8th from 4, every 4th
        // from 2, every 2nd from 1). With h = 10, the stored rows land at 0, 8, 4, 2, 6, 1, 3, 5,
        // 7, 9.
        for ((start, step) in listOf(0 to 8, 4 to 8, 2 to 4, 1 to 2)) {
            var y = start
            while (y < h) {
                indices.copyInto(out, y * w, row * w, row * w + w)
                row++
                y += step
            }
        }
        return out
    }

    private class Reader(val data: ByteArray) {
        var pos = 0
        /**
         * Every read past the end gives 0, so a truncated file yields zeros instead of throwing.
         */
        fun byte(): Int = if (pos < data.size) data[pos++].toInt() and 0xFF else 0
        fun short(): Int = byte() or (byte() shl 8)
        fun colors(n: Int) = IntArray(n) { (0xFF shl 24) or (byte() shl 16) or (byte() shl 8) or byte() }
        fun skipBlocks() {
            while (true) {
                val size = byte()
                if (size == 0 || pos >= data.size) return
                pos += size
            }
        }
        fun blocks(): ByteArray {
            val out = java.io.ByteArrayOutputStream()
            while (pos < data.size) {
                val size = byte()
                if (size == 0) break
                out.write(data, pos, minOf(size, data.size - pos))
                pos += size
            }
            return out.toByteArray()
        }
    }
}
