/*
 * Turns touch gestures into per-event zoom, rotation and pan changes and hands each set to the
 * state's onTransformation, from first press until every pointer lifts.
 */
package renrevik.image.editor.frame

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Because remember has no keys, the first callback given stays in use while this call remains
 * composed.
 */
@Composable
internal fun rememberImageFrameTransformableState(
    onTransformation: (scaleChange: Float, rotationChange: Float, offsetChange: Offset) -> Unit
) = remember { ImageFrameTransformableState(onTransformation) }

internal fun Modifier.frameImageTransformable(
    state: ImageFrameTransformableState
) = this.then(
    Modifier.pointerInput(Unit) {
        awaitEachGesture {
            awaitFirstDown()
            do {
                val event = awaitPointerEvent()
                // calculate the new scale, offset and rotation
                val zoom = event.calculateZoom()
                val rotation = event.calculateRotation()
                // Values are relative to the previous event: with one finger, zoom stays 1 and
                // rotation 0, so only pan changes.
                val pan = event.calculatePan()

                state.onTransformation(zoom, rotation, pan)
            } while (event.changes.any { it.pressed })
        }
    }
)
