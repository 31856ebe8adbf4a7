// Stand-in for the maker's AI image service (https://aigc.example:8443), which can't be had here:
// a small HTTP server on loopback taking the same protobuf requests and answering PNG bytes, each
// computed from the request's image by a plain image operation (no model): scaling, making the
// border's colour transparent, painting a masked area from its surroundings, a mask grown from the
// tapped points, a colour tint, a posterize. An image it cannot decode gets an error body (BadReply).
// The app is pointed at it with the system property renrevik.aigc.url.
package standin

import com.sun.net.httpserver.HttpServer
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.protobuf.ProtoBuf
import renrevik.image.aigc.protocol.BadReply
import renrevik.image.aigc.protocol.IDPhotoRequest
import renrevik.image.aigc.protocol.ImageAnimeRequest
import renrevik.image.aigc.protocol.ImageCleanerRequest
import renrevik.image.aigc.protocol.ImageInteractiveSegmentationRequest
import renrevik.image.aigc.protocol.ImageSingleRequest
import renrevik.image.aigc.protocol.ImageSuperResolutionRequest

@OptIn(ExperimentalSerializationApi::class)
class AigcServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** When set, every call fails with this message (status 500): a test's own call sets it. */
    @Volatile var failure: String? = null

    /** Requests answered, by endpoint. */
    val calls = java.util.concurrent.ConcurrentHashMap<String, Int>()

    init {
        route("/remove_background", ImageSingleRequest.serializer()) { borderToTransparent(decode(it.image)) }
        route("/super_resolution", ImageSuperResolutionRequest.serializer()) { req ->
            decode(req.image).let { scaled(it, it.width * req.scale, it.height * req.scale) }
        }
        route("/face_restoration", ImageSingleRequest.serializer()) { stretchContrast(decode(it.image)) }
        route("/cleaner", ImageCleanerRequest.serializer()) { paintMasked(decode(it.image), decode(it.mask)) }
        route("/interactive_segmentation", ImageInteractiveSegmentationRequest.serializer()) { req ->
            maskAround(decode(req.image), req.points.map { it.x to it.y })
        }
        route("/deoldify", ImageSingleRequest.serializer()) { warmTint(decode(it.image)) }
        route("/anime", ImageAnimeRequest.serializer()) { req -> posterize(decode(req.image), 2 + req.style.ordinal) }
        route("/id_photo", IDPhotoRequest.serializer()) { req -> borderToTransparent(scaled(decode(req.image), req.width, req.height)) }
    }

    fun start(): AigcServer = apply { server.start() }

    override fun close() = server.stop(0)

    private class BadImage : Exception("图片无法识别")

    private fun <T> route(path: String, request: KSerializer<T>, answer: (T) -> BufferedImage) {
        server.createContext(path) { exchange ->
            val (status, body) = try {
                failure?.let { throw IllegalStateException(it) }
                val image = answer(ProtoBuf.decodeFromByteArray(request, exchange.requestBody.readBytes()))
                calls.merge(path, 1, Int::plus)
                200 to ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
            } catch (e: Exception) {
                (if (e is BadImage) 400 else 500) to
                    ProtoBuf.encodeToByteArray(BadReply.serializer(), BadReply(e.message ?: "服务器错误"))
            }
            exchange.responseHeaders.add("Content-Type", if (status == 200) "image/png" else "application/protobuf")
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    private fun decode(bytes: ByteArray): BufferedImage {
        val read = runCatching { ImageIO.read(ByteArrayInputStream(bytes)) }.getOrNull() ?: throw BadImage()
        return BufferedImage(read.width, read.height, BufferedImage.TYPE_INT_ARGB).also { it.createGraphics().drawImage(read, 0, 0, null) }
    }

    private fun map(image: BufferedImage, f: (x: Int, y: Int, argb: Int) -> Int) =
        BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_ARGB).also { out ->
            for (y in 0 until image.height) for (x in 0 until image.width) out.setRGB(x, y, f(x, y, image.getRGB(x, y)))
        }

    private fun scaled(image: BufferedImage, width: Int, height: Int) =
        BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB).also {
            val g = it.createGraphics()
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
            g.drawImage(image, 0, 0, width, height, null)
            g.dispose()
        }

    private fun distance(a: Int, b: Int) =
        abs((a shr 16 and 255) - (b shr 16 and 255)) + abs((a shr 8 and 255) - (b shr 8 and 255)) + abs((a and 255) - (b and 255))

    /** Pixels close to the average colour of the border become transparent. */
    private fun borderToTransparent(image: BufferedImage): BufferedImage {
        val border = (0 until image.width).flatMap { listOf(image.getRGB(it, 0), image.getRGB(it, image.height - 1)) } +
            (0 until image.height).flatMap { listOf(image.getRGB(0, it), image.getRGB(image.width - 1, it)) }
        val average = listOf(16, 8, 0).fold(0xFF shl 24) { acc, shift -> acc or (border.map { it shr shift and 255 }.average().toInt() shl shift) }
        return map(image) { _, _, argb -> if (distance(argb, average) < 60) 0 else argb }
    }

    private fun stretchContrast(image: BufferedImage) = map(image) { _, _, argb ->
        listOf(16, 8, 0).fold(argb and (0xFF shl 24)) { acc, shift ->
            acc or (((argb shr shift and 255) - 128) * 5 / 4 + 128).coerceIn(0, 255).shl(shift)
        }
    }

    private fun warmTint(image: BufferedImage) = map(image) { _, _, argb ->
        val l = ((argb shr 16 and 255) * 299 + (argb shr 8 and 255) * 587 + (argb and 255) * 114) / 1000
        (argb and (0xFF shl 24)) or ((l * 9 / 8 + 20).coerceAtMost(255) shl 16) or ((l + 8).coerceAtMost(255) shl 8) or (l * 3 / 4)
    }

    private fun posterize(image: BufferedImage, levels: Int) = map(image) { _, _, argb ->
        val step = 255 / (levels - 1)
        listOf(16, 8, 0).fold(argb and (0xFF shl 24)) { acc, shift ->
            acc or ((((argb shr shift and 255) + step / 2) / step * step).coerceAtMost(255) shl shift)
        }
    }

    /** Masked pixels (opaque in the mask) take the average colour of the unmasked pixels around the mask. */
    private fun paintMasked(image: BufferedImage, mask: BufferedImage): BufferedImage {
        val m = scaled(mask, image.width, image.height)
        fun masked(x: Int, y: Int) = (m.getRGB(x, y) ushr 24) > 0 && (m.getRGB(x, y) and 0xFFFFFF) != 0
        val around = mutableListOf<Int>()
        for (y in 0 until image.height) for (x in 0 until image.width) {
            if (!masked(x, y) && listOf(x - 1 to y, x + 1 to y, x to y - 1, x to y + 1)
                    .any { (nx, ny) -> nx in 0 until image.width && ny in 0 until image.height && masked(nx, ny) }) around += image.getRGB(x, y)
        }
        if (around.isEmpty()) return image
        val fill = listOf(16, 8, 0).fold(0xFF shl 24) { acc, shift -> acc or (around.map { it shr shift and 255 }.average().toInt() shl shift) }
        return map(image) { x, y, argb -> if (masked(x, y)) fill else argb }
    }

    /**
     * White where the pixels connect to a tapped point with a like colour, and within a margin of
     * them (the soft edge a scaled image gives a shape), transparent elsewhere.
     */
    private fun maskAround(image: BufferedImage, points: List<Pair<Int, Int>>): BufferedImage {
        val inside = Array(image.height) { BooleanArray(image.width) }
        val queue = ArrayDeque(points.filter { (x, y) -> x in 0 until image.width && y in 0 until image.height })
        queue.forEach { (x, y) -> inside[y][x] = true }
        while (queue.isNotEmpty()) {
            val (x, y) = queue.removeFirst()
            for ((nx, ny) in listOf(x - 1 to y, x + 1 to y, x to y - 1, x to y + 1)) {
                if (nx in 0 until image.width && ny in 0 until image.height && !inside[ny][nx] &&
                    distance(image.getRGB(nx, ny), image.getRGB(x, y)) < 40) {
                    inside[ny][nx] = true
                    queue.addLast(nx to ny)
                }
            }
        }
        val r = 1 + maxOf(image.width, image.height) / 50
        return map(image) { x, y, _ ->
            val near = (maxOf(0, y - r)..minOf(image.height - 1, y + r)).any { ny ->
                (maxOf(0, x - r)..minOf(image.width - 1, x + r)).any { nx -> inside[ny][nx] }
            }
            if (near) -1 else 0
        }
    }
}
