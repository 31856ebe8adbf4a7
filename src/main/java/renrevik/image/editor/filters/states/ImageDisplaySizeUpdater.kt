/*
 * Converts a pixel size to dp with the state's density and stores it as the display size.
 */
package renrevik.image.editor.filters.states

import androidx.compose.ui.geometry.Size

class ImageDisplaySizeUpdater(private val state: ImageFiltersState) {
    suspend operator fun invoke(size: Size) {
        state.imageDisplaySize=with(state.density) { size.toDpSize() }
    }
}
