/*
 * Tracks a horizontal row of images being stitched. Drag callbacks shift a shared dp offset and
 * flag overscroll past either end of scrollState, and horizontalOffsetEnd animates both back once
 * a drag ends. obtainStitchImage draws every image side by side into one bitmap. A drag should
 * finish with horizontalOffsetEnd, because the flags and offset stay set until it runs. The scope
 * made in onRemembered is cancelled in onForgotten or onAbandoned, while animations run on the
 * passed animateScope instead.
 */
package renrevik.image.editor.stitch

import android.graphics.Bitmap
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animate
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.editor.editor.state.scope.toIntOffset

@Stable
class StitchImageHorizontalState(
    val horizontalImageStateList: List<HorizontalImageState>,
    private val maxWidth: Int,
    private val density: Density,
    val scrollState: ScrollState,
    private val animateScope: CoroutineScope
): RememberObserver, StitchInterface {

    private var rememberScope: CoroutineScope? = null

    override var processing: ProcessDialogStatus by mutableStateOf(ProcessDialogStatus.Dismiss)

    var currentIndex: Int by mutableIntStateOf(-1)

    var horizontalOffsetDp: Dp by mutableStateOf(0.dp)
        private set

    /*水平拼图盒子宽度*/
    var horizontalBoxWidth by mutableIntStateOf(0)

    /**
     * Set by the offset updates when a move would scroll past 0 or maxValue, and cleared by
     * horizontalOffsetEnd after it scrolls back to that end.
     */
    private var isScrollMin: Boolean = false

    private var isScrollMax: Boolean = false

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        if (rememberScope != null) {
            return
        }
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }


    /**
     * 更新水平一张图片位移x的坐标
     *
     * move > 0 说明缩小滑框的边界，反之相反
     * */
    fun updateHorizontalStartOffset(
        move: Float,
    ) {
        // move is in pixels and is converted to dp with density. For example, value 50, maxValue
        // 200 and move 30 give 80 ≤ 200, so the offset grows by 30 px in dp. Nothing moves when
        // maxValue is 0.
        if(scrollState.value + move <= scrollState.maxValue && scrollState.maxValue > 0) {
            horizontalOffsetDp += with(density) { move.toDp() }
        }
        // For example, value 10 and move -20 give -10, which marks that the view should scroll
        // back to the start.
        if(scrollState.value + move < 0) {
            isScrollMin = true
        }
    }

    /**
     * 更新水平一张图片位移x的坐标
     *
     * move > 0 说明增大滑框的边界，反之相反
     * */
    fun updateHorizontalEndOffset(
        move: Float,
    ) {
        // For example, value 200, maxValue 200 and move -10 give 210 ≥ 200, so the offset shifts
        // by -10 px in dp.
        if(scrollState.value - move >= scrollState.maxValue && scrollState.maxValue > 0) {
            horizontalOffsetDp += with(density) { move.toDp() }
        }
        if(scrollState.value + move > scrollState.maxValue) {
            isScrollMax = true
        }
    }

    /**裁剪结束修补图片采样 animate to destination*/
    fun horizontalOffsetEnd() {
        animateScope.launch {
            // These steps run in order in one coroutine, so any scroll back to an end finishes
            // before the offset animates to 0 dp.
            if(isScrollMin) {
                scrollState.animateScrollTo(0)
                isScrollMin = false
            }
            if(isScrollMax) {
                scrollState.animateScrollTo(scrollState.maxValue)
                isScrollMax = false
            }
            if(horizontalOffsetDp != 0.dp) {
                animate(
                    Dp.VectorConverter,
                    horizontalOffsetDp,
                    0.dp,
                ) { value, _ ->
                    horizontalOffsetDp = value
                }
            }
        }
    }

    override fun obtainStitchImage(): ImageBitmap {
        // The width is the sum of all canvas widths, and the height is the tallest canvas. For
        // example, canvases of 100×50 and 200×80 give a 300×80 bitmap.
        val stitchImageWidth = horizontalImageStateList
            .map { it.canvasSize }
            .sumOf { it.width.toDouble() }

        val stitchImageHeight = horizontalImageStateList
            .maxOfOrNull {
                it.canvasSize.height
            } ?: 0f

        val imageBitmap = ImageBitmap(
            width = stitchImageWidth.roundToInt(),
            height = stitchImageHeight.roundToInt())

        val canvas = Canvas(imageBitmap)
        val paint = Paint()

        var dstOffset = IntOffset.Zero
        horizontalImageStateList.forEach { cropImageState ->
            cropImageState.imageBitmap?.apply {
                val imageBitmap = asAndroidBitmap()
                    .copy(Bitmap.Config.ARGB_8888, true)
                    .asImageBitmap()
                val dstSize = IntSize(
                    cropImageState.canvasSize.width.roundToInt(),
                    cropImageState.canvasSize.height.roundToInt())

                // Negating drawTopLeft gives the source origin, and a canvas-sized region is read
                // from there. For example, a drawTopLeft of (-20, -10) reads from (20, 10).
                val srcOffset = -cropImageState.drawTopLeft.toIntOffset()
                canvas.drawImageRect(
                    image = imageBitmap,
                    srcOffset = srcOffset,
                    srcSize = dstSize,
                    dstOffset = dstOffset,
                    paint = paint
                )
                // Each drawn image starts right after the previous one, so in the example above
                // the second image begins at x = 100.
                dstOffset = dstOffset.copy(x = dstOffset.x + dstSize.width)
            }
        }
        return imageBitmap
    }

}
