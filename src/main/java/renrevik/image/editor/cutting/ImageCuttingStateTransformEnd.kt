package renrevik.image.editor.cutting

import androidx.compose.ui.unit.IntSize

// Forwards the old and new size of a finished transform to the state.
internal class ImageCuttingStateTransformEnd(
    private val state: ImageCuttingState
) : suspend (IntSize, IntSize) -> Unit {

    /**
     * Both sizes are passed unchanged, in old-then-new order, to the state.
     */
    override suspend fun invoke(oldSize: IntSize, newSize: IntSize) {
        state.onTransformEnd(oldSize, newSize)
    }
}
