/*
 * Decodes the image at uri, scaled to maxHeight, into Compose state and tracks how much is trimmed
 * from its left and right edges. Loading runs on a scope that exists only between onRemembered and
 * onForgotten or onAbandoned, so the instance must be held by remember for the bitmap to appear.
 * The update methods clamp each drag delta and report the delta actually applied to their
 * callback.
 */
package renrevik.image.editor.stitch

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import renrevik.image.basic.extension.getImageSizeFromUri
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.uriToImageBitmapBySize

class HorizontalImageState(
    private val context: Context,
    private val uri: Uri,
    private val maxHeight: Int,
) : RememberObserver {
    private var rememberScope: CoroutineScope? = null

    var imageBitmap by mutableStateOf<ImageBitmap?>(null)
        private set

    val draggableWidth = 50f

    /**
     * With draggableWidth 50 this is 110, room for two drag handles plus a 10-unit gap.
     */
    private val minCanvasWidth = draggableWidth * 2 + 10

    private var startOffset by mutableFloatStateOf(0f)
    private var endOffset by mutableFloatStateOf(0f)
    /**
     * Example: bitmap width 800, startOffset 100 and endOffset -50 give width 650; the size is
     * Size.Zero until the bitmap loads.
     */
    val canvasSize by derivedStateOf {
        val bitmap = imageBitmap
        if (bitmap == null) {
            Size.Zero
        } else {
            Size(bitmap.width - startOffset + endOffset, bitmap.height.toFloat())
        }
    }

    /**
     * Shifts drawing left by the left trim so the kept region starts at x 0.
     */
    val drawTopLeft by derivedStateOf { Offset(-startOffset, 0f) }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Repeated onRemembered calls keep the running scope rather than starting a second load.
        if (rememberScope != null) {
            return
        }
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        rememberScope!!.launch {
            flow {
                val (imageWidth, imageHeight) = context.getImageSizeFromUri(uri)
                // Keeps the aspect ratio: a 4000x3000 image with maxHeight 600 becomes 800x600.
                val targetWidth = ((imageWidth.toFloat() / imageHeight) * maxHeight).toInt()
                val targetImageSize = IntSize(targetWidth, maxHeight)
                val bitmap = context.uriToImageBitmapBySize(uri, targetImageSize)
                emit(bitmap)
            }.catch {
                context.suspendToast("图片文件损坏")
            }.collectLatest {
                imageBitmap = it.asImageBitmap()
            }
        }
    }

    // Offsets are clamped so the canvas never gets narrower than minCanvasWidth.
    fun updateStartOffset(offset: Float, onHorizontalStartOffset: (Float) -> Unit) {
        // Dragging past the original left edge resets startOffset to 0 and reports minus its old
        // value. Example: width 300 and offset 250 leave 50, below 110, so only 190 is applied and
        // the width ends at 110.
        if (startOffset + offset <= 0) {
            onHorizontalStartOffset(0f - startOffset)
            startOffset = 0f
        } else {
            if (canvasSize.width - offset < minCanvasWidth) {
                val maxOffset = canvasSize.width - minCanvasWidth
                onHorizontalStartOffset(maxOffset)
                startOffset += maxOffset
            } else {
                onHorizontalStartOffset(offset)
                startOffset += offset
            }
        }
    }

    fun updateEndOffset(offset: Float, onHorizontalEndOffset: (Float) -> Unit) {
        // Mirrors updateStartOffset with negative deltas: width 300 and offset -250 apply only
        // -190.
        if (endOffset + offset >= 0) {
            onHorizontalEndOffset(0 - endOffset)
            endOffset = 0f
        } else {
            if (canvasSize.width + offset < minCanvasWidth) {
                val maxOffset = minCanvasWidth - canvasSize.width
                onHorizontalEndOffset(maxOffset)
                endOffset += maxOffset
            } else {
                onHorizontalEndOffset(offset)
                endOffset += offset
            }
        }
    }
}
