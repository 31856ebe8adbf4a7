/*
 * Colourises the state's source image through `AImageService.deoldify` and shows the result as the
 * target bitmap. `oldify` runs a flow in `rememberScope`. It moves the processing dialog from
 * Processing to Dismiss on success, or to a message on failure. The first success writes the
 * bitmap to the cache and keeps its path, so later calls decode that file instead of calling the
 * service again.
 */
package renrevik.image.aigc.states

import android.content.Context
import android.graphics.Bitmap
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
import renrevik.image.basic.extension.toBitmap
import renrevik.image.basic.extension.zoomUnification

class DeoldifyState(context: Context, density: Density, uri: Uri) : AImageBasicState(context, density, uri) {

    /**
     * Null until the first success. `reset` does not clear it, so after a reset `oldify` still
     * reuses the cached file.
     */
    var cacheImagePath: String? = null

    // 重置
    fun reset() {
        // Only clears the target, leaving the source image and cache path as they are.
        setTargetImageBitmap(null)
    }

    // 上色
    fun oldify() {
        // When `rememberScope` is null nothing is launched, so the dialog status never changes.
        rememberScope?.launch {
            flow {
                setProcessing(ProcessDialogStatus.Processing)
                // `orEmpty` makes a null path count as blank, so both cases request the service.
                val bitmap: Bitmap? = if (cacheImagePath.orEmpty().isNotBlank()) {
                    BitmapFactory.decodeFile(cacheImagePath)
                } else {
                    val bitmap = imageBitmap?.asAndroidBitmap()
                    val imageBytes = bitmap?.zoomUnification()?.imageToByteArray()
                    (imageBytes?.let { bytes ->
                        AImageService.deoldify(bytes)
                    })?.toBitmap()
                }
                // A null bitmap ends the flow with an error, so the catch below shows its message.
                emit(bitmap ?: error("No colourised result"))
            }
                .catch {
                    // Any exception in the flow lands here and skips the collector, leaving the
                    // cache path and target unchanged.
                    setProcessing(ProcessDialogStatus.Message("上色出现问题..."))
                }
                .collectLatest { bitmap ->
                    cacheImagePath = context.cacheBitmap(bitmap)
                    setTargetImageBitmap(bitmap.asImageBitmap())
                    // Dismissed only after the new target is set.
                    setProcessing(ProcessDialogStatus.Dismiss)
                }
        }
    }
}
