/*
 * Loads the image at a Uri, scaled to maxWidth with its aspect ratio kept, into Compose state, and
 * lets the user trim its top and bottom by dragging. rememberVerticalImageState keeps one instance
 * per composition. The RememberObserver callbacks start a background load when the instance is
 * remembered and cancel it when it is forgotten or abandoned. topOffset and bottomOffset drive
 * canvasSize and drawTopLeft, and the update methods clamp each drag before storing it.
 */
package renrevik.image.editor.stitch

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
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

class VerticalImageState(
    private val context: Context,
    private val uri: Uri,
    private val maxWidth: Int,
) : RememberObserver {

    private var rememberScope: CoroutineScope? = null

    var imageBitmap: ImageBitmap? by mutableStateOf(null)
        private set

    val draggableHeight = 50f

    // canvas 总高度至少为draggableHeight * 2 + 自定义距离
    private val minCanvasHeight = draggableHeight * 2 + 10f

    // 上下箭头偏移量
    var topOffset by mutableFloatStateOf(0F)
    var bottomOffset by mutableFloatStateOf(0F)

    // canvas 总区域
    val canvasSize by derivedStateOf {
        imageBitmap?.run {
            // topOffset grows positive as the top is trimmed, and bottomOffset grows negative as
            // the bottom is trimmed. For example, height 800, topOffset 100 and bottomOffset -50
            // give a canvas 650 tall; the size is Size.Zero until the bitmap loads.
            Size(width.toFloat(), height - topOffset + bottomOffset)
        } ?: Size.Zero
    }

    // draw 左上角开始位置
    val drawTopLeft by derivedStateOf {
        // 上面偏移相当于 canvas 总区域高度减少，加上偏移
        Offset(0f, -topOffset)
    }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Skips a second load if onRemembered runs again while a scope is still active.
        if (rememberScope != null) return
        CoroutineScope(SupervisorJob() + Dispatchers.Default).also { scope ->
            rememberScope = scope
        }.launch {
            flow {
                val size = context.getImageSizeFromUri(uri)
                val width = size.width
                val height = size.height
                // 原理：原图宽比高=新图宽比高
                val h = (height.toFloat() / width * maxWidth).toInt()
                val imageSize = IntSize(maxWidth, h)
                emit(context.uriToImageBitmapBySize(uri, imageSize))
            }.catch {
                context.suspendToast("图片文件损坏")
            }.collectLatest {
                imageBitmap = it.asImageBitmap()
            }
        }
    }

    /**
     * A positive offset trims the top. A drag past the top edge resets topOffset to 0 and reports
     * -topOffset so the caller can snap back. Otherwise the drag is clamped so the canvas stays at
     * least minCanvasHeight: with height 150, minimum 110 and offset 60, only 40 is applied and
     * reported.
     */
    fun updateTopOffset(offset: Float, onVerticalTopOffset: (Float) -> Unit) {
        var newTopOffset = 0F
        // 拖动时超过上界或下界
        if (topOffset + offset <= 0f) {
            // 需对齐上界时，抛出需要校正的高度
            onVerticalTopOffset(0f - topOffset)
        } else {
            // 最小不超过minCanvasHeight
            val newOffset = if ((canvasSize.height - offset) >= minCanvasHeight) {
                offset
            } else canvasSize.height - minCanvasHeight
            // 正常时抛出对应偏移量
            onVerticalTopOffset(newOffset)
            newTopOffset = topOffset + newOffset
        }
        topOffset = newTopOffset
    }

    /**
     * This mirrors updateTopOffset. bottomOffset stays below zero, a negative offset trims the
     * bottom, and the clamp keeps canvasSize.height at or above minCanvasHeight.
     */
    fun updateBottomOffset(offset: Float, onVerticalEndOffset: (Float) -> Unit) {
        var newBottomOffset = 0F
        if (bottomOffset + offset >= 0f) {
            onVerticalEndOffset(0f - bottomOffset)
        } else {
            val newOffset = if ((canvasSize.height + offset) >= minCanvasHeight) {
                offset
            } else -(canvasSize.height - minCanvasHeight)
            onVerticalEndOffset(newOffset)
            newBottomOffset = bottomOffset + newOffset
        }
        bottomOffset = newBottomOffset
    }
}

@Composable
fun rememberVerticalImageState(
    uri: Uri,
    maxWidth: Int
): VerticalImageState {
    val context = LocalContext.current
    // remember has no keys, so a later uri or maxWidth does not replace the existing state.
    return remember {
        VerticalImageState(context, uri, maxWidth)
    }
}
