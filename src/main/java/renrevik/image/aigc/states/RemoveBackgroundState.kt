/*
 * Runs one-tap background removal on the state's image inside rememberScope: a flow shows a
 * processing status, produces the result bitmap, then caches it to a file, sets it as the target
 * image and dismisses the status. The cached path makes later calls decode the saved file instead
 * of calling the service, and reset only clears the target image, so that cache stays.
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
import renrevik.image.basic.extension.toBitmap
import renrevik.image.basic.extension.zoomUnification

class RemoveBackgroundState(
    context: Context,
    density: Density,
    uri: Uri,
) : AImageBasicState(
    context = context,
    density = density,
    uri = uri,
) {

    /**
     * Null until the first successful result and never cleared here, so every later call reuses
     * this file.
     */
    private var cacheImagePath: String? = null

    fun reset() {
        setTargetImageBitmap(null)
    }

    fun removeBackground() {
        // With a null rememberScope the call does nothing.
        rememberScope?.launch {
            flow {
                setProcessing(ProcessDialogStatus.Processing)
                // Reuse the previously cached result instead of calling the service again
                val bitmap = if (cacheImagePath != null) {
                    BitmapFactory.decodeFile(cacheImagePath)
                } else {
                    // The image is scaled to Size1920P before upload; a null image or service
                    // result ends the flow with an error.
                    imageBitmap?.asAndroidBitmap()
                        ?.zoomUnification(ZoomSize.Size1920P)
                        ?.imageToByteArray()
                        ?.run { AImageService.removeBackground(this) }
                        ?.toBitmap()
                }
                emit(bitmap ?: error("No background removal result"))
            }.catch {
                // Any exception in the flow, including the error for a null result, shows this
                // message instead of dismissing.
                setProcessing(ProcessDialogStatus.Message("一键抠图出现问题，请稍后再试"))
            }.collectLatest { bitmap ->
                cacheImagePath = context.cacheBitmap(bitmap)
                setTargetImageBitmap(bitmap.asImageBitmap())
                setProcessing(ProcessDialogStatus.Dismiss)
            }
        }
    }

}
