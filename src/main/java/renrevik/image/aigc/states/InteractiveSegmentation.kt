/*
 * Sends one tap position through filterIsInteractiveSegmentation and then through
 * InteractiveSegmentationPointsFlow and InteractiveSegmentationImagesFlow. Failures go to the
 * error handler. Each resulting image goes to the collect handler.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow

internal suspend fun interactiveSegmentation(x: Float, y: Float, state: LamaCleanerState) {
    val points = flow { emit(Offset(x, y)) }
        .filterIsInteractiveSegmentation(state)
    InteractiveSegmentationImagesFlow(InteractiveSegmentationPointsFlow(points, state), state)
        .catch(InteractiveSegmentationErrorHandler(state))
        .collectLatest(InteractiveSegmentationCollectHandler(state))
}
