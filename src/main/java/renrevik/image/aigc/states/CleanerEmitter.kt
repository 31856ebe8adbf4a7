/*
 * Pushes the state's current imageBitmap into a flow, suspending until the collector accepts it.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ImageBitmap>.emitCurrentImage(state: LamaCleanerState) {
    val output = state.imageBitmap
    emit(output)
}
