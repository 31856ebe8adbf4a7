/*
 * Turns each display size from upstream into a decoded image. It reads the source's pixel
 * dimensions, shrinks them to fit the size while keeping the aspect ratio, then emits the image
 * decoded at that bound.
 */
package renrevik.image.editor.filters.states

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.FlowCollector
import renrevik.image.basic.extension.getImageSizeFromUri
import renrevik.image.basic.extension.uriToImageBitmapByMaxSize
import kotlin.math.min

class ImageBitmapMapCollector(private val collector: FlowCollector<ImageBitmap>, private val state: ImageFiltersState) :
    FlowCollector<Size> {
    override suspend fun emit(value: Size) {
        val originSize=getImageSizeFromUri(state.context,state.imageUri)
        // The dimensions arrive packed in one Long: width in the high 32 bits, height in the low
        // 32 bits.
        val originW = originSize shr 32
        val originH = originSize and 0xFFFFFFFF
        // Scales only when a side exceeds the area, so smaller images are never enlarged. For
        // example, 4000x3000 into 1080x1920 gives min(0.27, 0.64) = 0.27, which is 1080x810.
        val scale = if (originW > value.width || originH > value.height) {
            min(value.width / originW, value.height / originH)
        } else {
            1f
        }
        val image = uriToImageBitmapByMaxSize(
            state.context,
            state.imageUri,
            IntSize((originW * scale).toInt(), (originH * scale).toInt())
        )
        collector.emit(image)
    }
}
