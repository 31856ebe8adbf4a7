/*
 * Sends images to a remote AI image-processing service over HTTP and returns the processed image
 * bytes. Each public suspend method wraps its arguments in a protocol request object, posts it as
 * ProtoBuf to its own path under SERVICE_URL through the shared ktorClient, and returns the raw
 * response body when the status is 2xx. On any other status the body is decoded as BadReply and
 * its message is thrown as a ServiceException. The methods share only the client and the URL, so
 * no call order is required.
 */
package renrevik.image.aigc.service

import androidx.compose.ui.unit.IntOffset
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsBytes
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.protobuf.protobuf
import renrevik.common.basic.exception.ServiceException
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.image.aigc.protocol.BadReply
import renrevik.image.aigc.protocol.IDPhotoRequest
import renrevik.image.aigc.protocol.ImageAnimeRequest
import renrevik.image.aigc.protocol.ImageCleanerRequest
import renrevik.image.aigc.protocol.ImageInteractiveSegmentationRequest
import renrevik.image.aigc.protocol.ImageSingleRequest
import renrevik.image.aigc.protocol.ImageSuperResolutionRequest

object AImageService {
    private val logger = RenrevikLogger.logger {}
    /**
     * The AI service's address: the system property renrevik.aigc.url when it is set, else the
     * maker's server.
     */
    private val SERVICE_URL: String = System.getProperty("renrevik.aigc.url") ?: "https://aigc.example:8443"
    /**
     * Built on first use and then reused by every method. The 60-second limit covers the whole
     * request. The protobuf converter is what lets setBody serialize the request objects and
     * body<BadReply>() decode error replies.
     */
    val ktorClient by lazy {
        HttpClient(CIO) {
            install(HttpTimeout) {
                requestTimeoutMillis = 60000
            }
            install(ContentNegotiation) {
                protobuf()
            }
        }
    }

    /**
     * MB
     */
    private fun ByteArray.checkImageBytesSize() {
        // Only logs the size in megabytes and never throws. For example, 2,097,152 bytes gives
        // 2,097,152 / 1024 / 1024 = 2.0. Among the shown methods, only superResolution and
        // faceRestoration call it.
        this.size.toFloat().let {
            val x: Float = 1024f
            logger.info {
                it / x / x
            }
        }
    }

    /**
     * The image bytes go out unchanged in an ImageSingleRequest, and the service's bytes come back
     * unchanged; this method neither reads nor validates the image format.
     */
    suspend fun removeBackground(image: ByteArray): ByteArray {
        val response = ktorClient.post("$SERVICE_URL/remove_background") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(
                ImageSingleRequest(
                    image = image
                )
            )
        }
        // A successful body is returned as raw bytes without decoding. The error branch expects a
        // ProtoBuf BadReply, so an error body that doesn't decode makes body() throw its own
        // exception instead of ServiceException.
        if (response.status.isSuccess()) {
            return response.bodyAsBytes()
        } else {
            val badReply = response.body<BadReply>()
            throw ServiceException(badReply.message)
        }
    }


    /**
     * The scale goes to the service as given and is not range-checked here, so invalid values are
     * rejected, if at all, by the server's error reply.
     */
    suspend fun superResolution(image: ByteArray, scale: Int): ByteArray {
        image.checkImageBytesSize()
        val response = ktorClient.post("$SERVICE_URL/super_resolution") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(
                ImageSuperResolutionRequest(
                    image = image,
                    scale = scale
                )
            )
        }
        if (response.status.isSuccess()) {
            return response.bodyAsBytes()
        } else {
            val badReply = response.body<BadReply>()
            throw ServiceException(badReply.message)
        }
    }


    suspend fun faceRestoration(image: ByteArray): ByteArray {
        image.checkImageBytesSize()
        val response = ktorClient.post("$SERVICE_URL/face_restoration") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(
                ImageSingleRequest(
                    image = image
                )
            )
        }
        if (response.status.isSuccess()) {
            return response.bodyAsBytes()
        } else {
            val badReply = response.body<BadReply>()
            throw ServiceException(badReply.message)
        }
    }


    /**
     * The mask travels beside the image in a single request; any agreement in size or format
     * between the two is left to the service.
     */
    suspend fun cleaner(image: ByteArray, mask: ByteArray): ByteArray {
        val response = ktorClient.post("$SERVICE_URL/cleaner") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(
                ImageCleanerRequest(
                    image = image,
                    mask = mask
                )
            )
        }
        if (response.status.isSuccess()) {
            return response.bodyAsBytes()
        } else {
            val badReply = response.body<BadReply>()
            throw ServiceException(badReply.message)
        }
    }

    /**
     * Sends the image together with the points that guide the segmentation and returns whatever
     * bytes the service produces.
     */
    suspend fun interactiveSegmentation(
        image: ByteArray,
        points: List<IntOffset>,
    ): ByteArray {
        val response = ktorClient.post("$SERVICE_URL/interactive_segmentation") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(
                ImageInteractiveSegmentationRequest(
                    image = image,
                    points = points.map {
                        // Each IntOffset is converted separately, and the list keeps the caller's
                        // order; an empty list is sent as an empty list.
                        it.toInteractiveSegmentationPoint()
                    }
                )
            )
        }
        if (response.status.isSuccess()) {
            return response.bodyAsBytes()
        } else {
            val badReply = response.body<BadReply>()
            throw ServiceException(badReply.message)
        }
    }


    suspend fun deoldify(image: ByteArray): ByteArray {
        val response = ktorClient.post("$SERVICE_URL/deoldify") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(
                ImageSingleRequest(
                    image = image,
                )
            )
        }
        if (response.status.isSuccess()) {
            return response.bodyAsBytes()
        } else {
            val badReply = response.body<BadReply>()
            throw ServiceException(badReply.message)
        }
    }

    /**
     * The chosen style enum value is put in the request unchanged.
     */
    suspend fun anime(image: ByteArray, style: ImageAnimeRequest.Styles): ByteArray {
        val response = ktorClient.post("$SERVICE_URL/anime") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(
                ImageAnimeRequest(
                    image = image,
                    style = style
                )
            )
        }
        if (response.status.isSuccess()) {
            return response.bodyAsBytes()
        } else {
            val badReply = response.body<BadReply>()
            throw ServiceException(badReply.message)
        }
    }



    /**
     * The width and height are passed as given, with no checks on their values.
     */
    suspend fun idPhoto(image: ByteArray, width: Int, height: Int): ByteArray {
        val response = ktorClient.post("$SERVICE_URL/id_photo") {
            contentType(ContentType.Application.ProtoBuf)
            setBody(
                IDPhotoRequest(
                    image,
                    width,
                    height
                )
            )
        }
        if (response.status.isSuccess()) {
            return response.bodyAsBytes()
        } else {
            val badReply = response.body<BadReply>()
            throw ServiceException(badReply.message)
        }
    }

}
