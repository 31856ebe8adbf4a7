/*
 * Forwards a size only while no image is loaded and the size is non-zero. Once an image is set,
 * every later size is dropped.
 */
package renrevik.image.editor.filters.states

import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.flow.FlowCollector

class SizeFilterCollector(private val collector: FlowCollector<Size>, private val state: ImageFiltersState) :
    FlowCollector<Size> {
    override suspend fun emit(value: Size) {
        if (state.imageBitmap == null) {
            if (value != Size.Zero) collector.emit(value) //只有在大小有效的情况下,才进行下一步处理
        }
    }
}
