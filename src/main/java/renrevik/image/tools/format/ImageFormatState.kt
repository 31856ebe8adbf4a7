/*
 * Compose state holder that measures a source image, recompresses it whenever the chosen format or
 * quality changes, and saves the result to the gallery. Once Compose remembers the object,
 * onRemembered starts a background scope. One job counts the original bytes, and another turns
 * each new imageInfo into a compressed cache file and its size. The change methods only replace
 * imageInfo, and the snapshot flow reacts to that. download reads the latest cache path, so it
 * does nothing until the state is remembered, and it fails until a compression has finished.
 */
package renrevik.image.tools.format

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import renrevik.common.basic.exception.mapLatestRunCatching
import renrevik.common.basic.exception.resultCatchFilter
import renrevik.common.basic.logger.Logger
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.cacheImageBytes
import renrevik.image.basic.extension.downloadCacheImage
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.uriToBitmap
import renrevik.image.tools.format.process.ImageCompressor
import renrevik.image.tools.format.process.ImageFormat
import renrevik.image.tools.format.process.ImageFormatGroup
import renrevik.image.tools.format.process.Quality
import renrevik.image.tools.utils.clearCache

class ImageFormatState(
    private val context: Context,
    private val imageUri: Uri,
) : RememberObserver {
    private val logger: Logger = RenrevikLogger.logger {}
    /**
     * Lives from onRemembered until onForgotten or onAbandoned; while it is null, download
     * launches nothing.
     */
    private var rememberScope: CoroutineScope? = null

    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    var downloadSuccess by mutableStateOf(false)
    /**
     * Path of the current compressed cache file; it stays empty until the first compression
     * finishes.
     */
    var compressedCache by mutableStateOf("")

    var originByteCount by mutableIntStateOf(0)
    var compressedByteCount by mutableIntStateOf(0)
    /**
     * Example: 2,621,440 original bytes give 2560 KB, which shows as "2.50 MB"; the text stays
     * empty until the original size is known.
     */
    val bytesCountText by derivedStateOf {
        if (originByteCount <= 0) {
            return@derivedStateOf ""
        } else {
            val originStorageSize = originByteCount.toStorageSize()
            val compressedStorageSize = compressedByteCount.toStorageSize()
            "$originStorageSize -> $compressedStorageSize"
        }
    }
    /**
     * Each compression run resets the count to 0, so this is true while a run is in progress.
     */
    val compressProcessing by derivedStateOf { compressedByteCount <= 0 }

    var formatGroup by mutableStateOf<ImageFormatGroup>(ImageFormatGroup.Jpg)
        private set
    var imageInfo by mutableStateOf(ImageInfo())
    val showFormatSelector by derivedStateOf { formatGroup.formats.size > 1 }


    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Guards against a second remember creating a duplicate scope and jobs.
        if (rememberScope != null) return
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        rememberScope = scope
        scope.launch {
            flow {
                // Reads the whole stream only to count it; a null stream emits nothing, and catch
                // swallows errors, so the count then stays 0.
                context.contentResolver.openInputStream(imageUri)?.use {
                    val bytes = it.readBytes()
                    emit(bytes.size)
                }
            }.catch {}.collectLatest {
                originByteCount = it
            }
        }
        scope.launch {
            // Emits the current imageInfo and each later one; mapLatest cancels a running
            // compression when a newer value arrives, and the yields are its cancellation points
            // between heavy steps.
            val bytes = snapshotFlow { imageInfo }
                .mapLatestRunCatching {
                    compressedByteCount = 0
                    val compressor = ImageCompressor.getInstance(it.format, context)
                    yield()
                    val bitmap = context.uriToBitmap(imageUri)
                        .copy(Bitmap.Config.ARGB_8888, true)
                    yield()
                    val bytes = compressor.compress(bitmap, it.quality)
                    yield()
                    // Deletes the previous cache file before its path is replaced.
                    compressedCache.clearCache()
                    compressedCache = context.cacheImageBytes(bytes, it.format.extension)
                    bytes.size
                }
                .resultCatchFilter { e ->
                    logger.error { e.stackTraceToString() }
                }
            // Only successful results reach here; failures were logged and dropped.
            bytes.collectLatest { compressedByteCount = it }
        }
    }

    /**
     * Uses integer division, so 1,500 bytes give "1 KB" and anything under 1024 bytes gives "0
     * KB".
     */
    fun Int.toStorageSize(): String {
        val kb = this / 1024
        return if (kb < 1024) {
            "$kb KB"
        } else {
            val mb = kb / 1024F
            "${"%.2f".format(Locale.getDefault(), mb)} MB"
        }
    }

    fun changeFormatGroup(group: ImageFormatGroup) {
        this.formatGroup = group
        // The first() call throws if the group has no formats.
        changeFormat(group.formats.first())
    }

    fun changeFormat(f: ImageFormat) {
        // A fresh ImageInfo drops the previous quality and takes the default for f.
        imageInfo = ImageInfo(format = f)
    }

    fun changeQuality(q: Quality) {
        imageInfo = imageInfo.copy(quality = q)
    }

    fun download() {
        rememberScope?.launch {
            flow {
                processing = ProcessDialogStatus.Processing
                val cache = compressedCache
                // Throws if no compressed cache exists yet; the exception is routed to catch,
                // which shows the error message.
                check(cache.isNotBlank())
                emit(cache)
            }.map {
                context.downloadCacheImage(it)
            }.catch {
                processing = ProcessDialogStatus.Message("保存出现问题，请稍后重试")
            }.collectLatest {
                downloadSuccess = true
                processing = ProcessDialogStatus.Dismiss
                context.suspendToast("已成功保存至相册")
            }
        }
    }
}

/**
 * The chosen format and its compression values.
 */
data class ImageInfo(
    val format: ImageFormat = ImageFormat.Jpg,
    val quality: Quality = Quality.defaultFor(format),
)

@Composable
fun rememberImageFormatState(imageUri: Uri): ImageFormatState {
    val context = LocalContext.current
    /**
     * Keyed on imageUri, so a new URI builds a new state and the old one is forgotten, which
     * cancels its scope.
     */
    return remember(imageUri) { ImageFormatState(context, imageUri) }
}
