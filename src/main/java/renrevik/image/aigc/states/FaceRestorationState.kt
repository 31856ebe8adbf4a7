/*
 * Runs face restoration on an image and keeps the result for display. restoration() launches a
 * one-shot flow on rememberScope that either decodes a cached earlier result or uploads a
 * compressed copy of imageBitmap to AImageService. On success it writes the bitmap to disk and to
 * targetImageBitmap, and it moves the processing dialog status along the way. reset() clears only
 * the shown result.
 */
package renrevik.image.aigc.states

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.service.AImageService
import renrevik.image.basic.extension.cacheBitmap
import renrevik.image.basic.extension.imageToByteArray
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.toBitmap
import renrevik.image.basic.extension.zoomUnification

class FaceRestorationState(
    context: Context,
    density: Density,
    imageUri: Uri
) : AImageBasicState(context, density, imageUri) {
    /**
     * Set after each successful run. While it is non-null, restoration() decodes this file instead
     * of calling the service, and reset() does not clear it.
     */
    private var cacheImagePath: String? = null

    fun reset() {
        targetImageBitmap = null
    }

    fun restoration() {
        // Nothing happens when rememberScope is null.
        rememberScope?.launch {
            flow {
                processing = ProcessDialogStatus.Processing
                context.suspendToast("处理时间可能较长，请耐心等待")
                // A previously restored image is reused from the cache instead of calling the service again
                val bitmapPath = if (cacheImagePath != null) {
                    BitmapFactory.decodeFile(cacheImagePath)
                } else {
                    imageBitmap?.asAndroidBitmap()?.let { androidBitmap ->
                        val unificationBitmap = androidBitmap.zoomUnification()
                        // The bitmap passes through zoomUnification and is JPEG-style encoded at
                        // quality 30 before upload.
                        AImageService.faceRestoration(unificationBitmap.imageToByteArray(quality = 30))
                            .toBitmap()
                    }
                }
                // A failed decode or a missing imageBitmap throws here, so the catch below shows
                // the error message instead of emitting.
                emit(bitmapPath ?: error("Face restoration result unavailable"))
            }.catch {
                processing = ProcessDialogStatus.Message("Face Restoration Error")
            }.collectLatest { bitmap ->
                cacheImagePath = context.cacheBitmap(bitmap)
                targetImageBitmap = bitmap.asImageBitmap()
                processing = ProcessDialogStatus.Dismiss
            }
        }
    }
}
