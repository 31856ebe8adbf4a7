/*
 * Runs a super-resolution pass on the state's image and shows the result. The bitmap is resized
 * with `zoomUnification(Size540P)` and encoded at quality 30. It is then sent to
 * `AImageService.superResolution` with factor 2, and the returned bytes are decoded. The result is
 * written to a cache file, and `targetImageBitmap` is set while `processing` tracks progress.
 */
package renrevik.image.aigc.states

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.service.AImageService
import renrevik.image.basic.extension.ZoomSize
import renrevik.image.basic.extension.cacheBitmap
import renrevik.image.basic.extension.imageToByteArray
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.toBitmap
import renrevik.image.basic.extension.zoomUnification

class SuperResolutionState(
    context: Context,
    density: Density,
    uri: Uri
) : AImageBasicState(
    context, density, uri
) {
    /**
     * Set after each successful run; while non-null, later runs decode this file instead of
     * calling the service, and `reset` leaves it in place.
     */
    private var cacheImagePath: String? = null

    fun reset() {
        targetImageBitmap = null
    }

    fun superResolution() {
        // If `rememberScope` is null, the call does nothing.
        rememberScope?.launch {
            flow {
                processing = ProcessDialogStatus.Processing
                context.suspendToast("处理时间可能较长，请耐心等待")

                // Reuse the previously cached result instead of calling the service again
                val targetBitmap = if (cacheImagePath != null) {
                    BitmapFactory.decodeFile(cacheImagePath)
                } else imageBitmap?.let {
                    it.asAndroidBitmap()
                        .zoomUnification(ZoomSize.Size540P)
                        .imageToByteArray(quality = 30)
                        .let { bitmap -> AImageService.superResolution(bitmap, 2).toBitmap() }
                }
                // Thrown when there is no cache path and `imageBitmap` is null, or when the cache
                // file fails to decode; `catch` turns it into the error message.
                emit(targetBitmap ?: error("No image available for super-resolution"))
            }
                .catch {
                    // Any upstream failure, including the service call, ends here and never
                    // reaches `Dismiss`.
                    processing = ProcessDialogStatus.Message("超分辨率出现问题，请稍后再试")
                }
                .collectLatest {
                    cacheImagePath = context.cacheBitmap(it)

                    targetImageBitmap = it.asImageBitmap()
                    processing = ProcessDialogStatus.Dismiss
                }
        }
    }
}
