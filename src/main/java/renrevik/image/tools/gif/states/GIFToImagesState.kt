/*
 * Decodes a GIF from a Uri into its frames, caches each frame as an image and exposes the cached
 * paths and dialog status as Compose state. The state follows Compose's remember lifecycle:
 * onRemembered opens an IO coroutine scope and starts decoding, while onForgotten or onAbandoned
 * cancel that scope. saveImages launches in the same scope, so it has no effect before
 * onRemembered or after cancellation. canSave turns true only once every frame has been processed.
 */
package renrevik.image.tools.gif.states

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.cacheBitmap
import renrevik.image.basic.extension.downloadCacheImage
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.tryOpenInputStream
import renrevik.image.tools.gif.processor.GifDecoder

class GIFToImagesState(private val gifUri: Uri, private val context: Context) : RememberObserver {

    /**
     * Null before onRemembered and after cancellation; every launch here goes through it.
     */
    private var rememberScope: CoroutineScope? = null

    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)

    val imageCacheList = mutableStateListOf<String>()

    var canSave by mutableStateOf(false)

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Prevents a second scope and a second decode if onRemembered runs again without a forget
        // in between.
        if (rememberScope != null) return

        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        rememberScope?.launch {
            flow {
                // An unreadable Uri ends the flow with no emissions, leaving processing at Dismiss
                // and canSave false.
                val byteArray = context.tryOpenInputStream(gifUri)?.readBytes() ?: return@flow
                processing = ProcessDialogStatus.Processing
                val decoder = GifDecoder()
                decoder.read(byteArray)
                // Decode each frame and cache it, emitting the cached path
                for (i in 0 until decoder.frameCount) {
                    decoder.advance()
                    val bitmap = decoder.nextFrame
                    // Null frames are skipped, so the list can hold fewer paths than frameCount.
                    if (bitmap != null) {
                        val cacheResult = context.cacheBitmap(bitmap)
                        emit(cacheResult)
                    }
                }
                processing = ProcessDialogStatus.Dismiss
                canSave = true
            }.catch {
                // Any failure in reading, decoding or caching ends here; canSave stays false and
                // paths already added remain.
                processing = ProcessDialogStatus.Message("解析失败")
            }.collect {
                imageCacheList.add(it)
            }
        }
    }

    fun saveImages(confetti: () -> Unit) {
        rememberScope?.launch {
            flow {
                processing = ProcessDialogStatus.Processing
                // Emits the live state list itself, which map then walks entry by entry.
                emit(imageCacheList)
            }.map { list ->
                list.forEach { uri ->
                    context.downloadCacheImage(uri)
                }
            }.catch {
                // Because the error is caught here, the toast and confetti are skipped when any
                // save fails.
                processing = ProcessDialogStatus.Message("保存失败")
            }.collectLatest {
                processing = ProcessDialogStatus.Dismiss
                context.suspendToast("已保存至相册")
                confetti()
            }
        }
    }
}

@Composable
fun rememberGIFToImagesState(gifUri: Uri): GIFToImagesState {
    val context = LocalContext.current
    // remember has no keys, so a different gifUri on recomposition keeps the first instance.
    return remember { GIFToImagesState(gifUri, context) }
}
