/*
 * Holds the state for stacking images vertically into one tall image: a list of per-image states,
 * a shared scroll state, and a drag offset in dp that the UI can use to pull content past either
 * end. Drag handlers add to that offset only while scrolling is possible and mark when the top or
 * bottom edge is crossed. verticalOffsetEnd must be called once the drag finishes; it scrolls back
 * to the marked edge and then animates the offset to zero. obtainStitchImage reads each child's
 * canvasSize, drawTopLeft and imageBitmap to paint them top to bottom. Remember callbacks create
 * and cancel a private IO scope.
 */
package renrevik.image.editor.stitch

import android.graphics.Bitmap
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animate
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.RememberObserver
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
import androidx.compose.ui.unit.round
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus

/**
 * StitchImageVerticalState 类用于管理图片拼接的状态，包括管理纵向图片的拼接和偏移量计算。
 *
 * @param verticalImageStateList 垂直图片状态列表，用于管理每张图片的状态信息。
 * @param density 用于密度相关计算的当前显示密度信息。
 * @param scrollState 滚动状态，用于管理整个拼接图片的滚动。
 * @param animateScope 动画作用域，用于管理动画的执行。
 */

class StitchImageVerticalState(
    val verticalImageStateList: List<VerticalImageState>,
    private val density: Density,
    val scrollState: ScrollState,
    private val animateScope: CoroutineScope
) : RememberObserver, StitchInterface {

    /**
     * 当前处理的图片索引。
     */
    var currentIndex: Int by mutableIntStateOf(-1)

    /**
     * 拼接图片时的垂直偏移量（以 Dp 为单位）。
     */
    var verticalOffsetDp by mutableStateOf(0.dp)
        /**
         * The private setter means only the drag and end methods change this offset, so the UI
         * only reads it.
         */
        private set

    /**
     * 标记是否已达到滚动的最小边界。
     */
    private var isScrollMin = false

    /**
     * 标记是否已达到滚动的最大边界。
     */
    private var isScrollMax = false

    /**
     * 处理提示信息
     */
    override var processing: ProcessDialogStatus by mutableStateOf(
        ProcessDialogStatus.Dismiss,
    )

    /**
     * Null until onRemembered runs, and set back to null when the state is forgotten or abandoned.
     */
    private var rememberScope: CoroutineScope? = null

    /**
     * 更新垂直偏移量
     *
     * 如果偏移后的滚动值不超过滚动视图的最大值，则累加偏移量到垂直偏移量变量中。
     * 如果偏移后的滚动值小于0，则标记为滚动到最小位置。
     *
     * @param offset 表示滚动的偏移量，单位为像素。
     */
    fun updateVerticalTopOffset(offset: Float) {
        // Example: value 100, maxValue 300, offset 50 gives 150, which is at most 300, so 50 px
        // converted to dp is added. Nothing is added when the content cannot scroll (maxValue 0).
        if (scrollState.value + offset <= scrollState.maxValue && scrollState.maxValue > 0) {
            verticalOffsetDp += with(density) { offset.toDp() }
        }
        // Example: value 0 with offset -20 gives -20, so the top flag is set for
        // verticalOffsetEnd.
        if (scrollState.value + offset < 0f) {
            isScrollMin = true
        }
    }

    /**
     * 更新底部偏移量
     *
     * 该方法根据给定的偏移量更新内部状态，以处理底部偏移的逻辑。
     * 主要用于确定滚动是否达到或超出滚动区域的最大值，并相应地更新状态。
     *
     * @param offset 偏移量，表示滚动的距离
     */
    fun updateVerticalBottomOffset(offset: Float) {
        // 检查当前滚动位置减去偏移量是否不小于滚动区域的最大值，
        // 并且滚动区域的最大值大于0
        if (scrollState.value - offset >= scrollState.maxValue && scrollState.maxValue > 0) {
            // Example: value 300 at maxValue 300 with offset -10 gives 310, which is at least 300,
            // so -10 px in dp is added.
            verticalOffsetDp += with(density) { offset.toDp() }
        }
        // 检查当前滚动位置加上偏移量是否大于滚动区域的最大值
        if (scrollState.value + offset > scrollState.maxValue) {
            // This flag is read and cleared by verticalOffsetEnd.
            isScrollMax = true
        }
    }

    /**
     * 启动垂直偏移动画，用于处理可能发生的滚动重置并将偏移量平滑恢复为0。
     * 此函数在内部使用 animateScope 来启动一个协程，以执行异步的动画操作。
     */
    fun verticalOffsetEnd() {
        // Each step suspends until it finishes, so any scroll back to an edge completes before the
        // offset animation starts.
        animateScope.launch {
            if (isScrollMin) {
                scrollState.animateScrollTo(0)
                isScrollMin = false
            }
            if (isScrollMax) {
                scrollState.animateScrollTo(scrollState.maxValue)
                isScrollMax = false
            }
            if (verticalOffsetDp != 0.dp) {
                // Every animation frame writes back into the observable offset, so the UI
                // recomposes until the offset reaches 0.dp.
                animate(
                    typeConverter = Dp.Companion.VectorConverter,
                    initialValue = verticalOffsetDp,
                    targetValue = 0.dp,
                ) { value, _ ->
                    verticalOffsetDp = value
                }
            }
        }
    }

    /**
     * 获取拼接后的图像
     *
     * 此函数用于将多个纵向图片状态拼接成一张大图。该大图的宽度为最宽的图片宽度，
     * 高度为所有图片高度之和。函数会遍历纵向图片状态列表，依次绘制每张图片到拼接图上。
     *
     * @return 合成后的图像
     */
    override fun obtainStitchImage(): ImageBitmap {
        // 获取所有纵向图片的画布尺寸
        val canvasSizeList = verticalImageStateList.map { it.canvasSize }
        // 计算最宽图片的宽度
        val maxWidth = canvasSizeList.maxOfOrNull { it.width } ?: 0f
        // 计算所有图片高度之和
        val totalHeight = canvasSizeList.sumOf { it.height.toDouble() }
        // 创建拼接后的图像对象
        val bitmap = ImageBitmap(
            width = maxWidth.roundToInt(),
            height = totalHeight.roundToInt()
        )
        // Everything drawn on this canvas is written into bitmap, which is returned.
        val canvas = Canvas(bitmap)
        val paint = Paint()
        // x stays 0 and y grows by each rounded height. For example, heights 400.4 and 600.6 place
        // the second image at y 400. An image whose bitmap is null is skipped and does not advance
        // the offset.
        var lastDrawOffset = IntOffset.Zero
        // 遍历所有纵向图片状态，将每张图片绘制到拼接图上
        verticalImageStateList.forEach { verticalPuzzleImageState ->
            verticalPuzzleImageState.imageBitmap?.let { imageBitmap ->
                val androidBitmap = imageBitmap.asAndroidBitmap()
                val newBitmap = androidBitmap
                    .copy(Bitmap.Config.ARGB_8888, true)
                // The negated drawTopLeft picks the visible region. For example, a top-left of
                // (-20, -30) reads from (20, 30), over an area the size of the canvas.
                canvas.drawImageRect(
                    image = newBitmap.asImageBitmap(),
                    srcOffset = -verticalPuzzleImageState.drawTopLeft.round(),
                    srcSize = IntSize(
                        verticalPuzzleImageState.canvasSize.width.roundToInt(),
                        verticalPuzzleImageState.canvasSize.height.roundToInt(),
                    ),
                    dstOffset = lastDrawOffset,
                    paint = paint
                )
                // 更新下一张图片的绘制偏移量
                lastDrawOffset = IntOffset(
                    0,
                    lastDrawOffset.y + verticalPuzzleImageState.canvasSize.height.roundToInt()
                )
            }
        }
        // 返回拼接后的图像
        return bitmap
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
        // This return keeps a second onRemembered call from replacing a scope that is still live.
        if (rememberScope != null) {
            return
        }
        rememberScope =
            CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
