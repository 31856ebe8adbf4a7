/*
 * Turns one-finger and multi-finger gestures into crop-image transforms and snaps the image back
 * when a gesture ends. The first pointerInput reads the current zoom, rotation and offset from the
 * CropStateScope on each transform event and writes a new transform through transformTo. The
 * second pointerInput watches the same gestures and calls setImageToWrapCropBounds once. It does
 * so when a change is consumed or every pointer is lifted.
 */
package renrevik.image.editor.cutting

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import renrevik.image.editor.editor.state.ext.rotateBy
import renrevik.image.editor.editor.state.scope.CropStateScope

internal fun Modifier.cuttingTransformable(imageTransformableState: CropStateScope): Modifier {
    return this then Modifier
        .pointerInput(Unit) {
            // With panZoomLock false, rotation is reported together with pan and zoom for the
            // whole gesture.
            detectTransformGestures(panZoomLock = false) { centroid: Offset, pan: Offset, zoom: Float, rotation: Float ->
                val (baseZoom, baseRotation, cropOffset) = imageTransformableState.cropImageTranslation
                // Turns the stored screen offset into unzoomed content units with the sign
                // flipped, e.g. cropOffset (100, 0) at baseZoom 2 gives (-50, 0).
                val baseOffset = -cropOffset / baseZoom

                // A no-op event (zoom 1, rotation 0, pan zero) leaves everything unchanged:
                // newOffset becomes -(baseOffset) * baseZoom, which equals cropOffset.
                val newZoom = baseZoom * zoom
                val newRotation = baseRotation + rotation
                // Keep the gesture centroid fixed while zooming and rotating around it
                val newOffset = - (
                        (centroid / baseZoom + baseOffset).rotateBy(rotation) -
                                (centroid / newZoom + pan / baseZoom)) * newZoom

                imageTransformableState.transformTo(
                    zoom = newZoom,
                    rotation = newRotation,
                    offset = newOffset,
                )
            }
        }
        .pointerInput(Unit) {
            // Each gesture ends at its first consumed change or when no pointer is pressed. Either
            // way the image is snapped back exactly once per gesture.
            awaitEachGesture {
                awaitFirstDown(requireUnconsumed = false)
                while (true) {
                    val wayPointers = awaitPointerEvent()
                    when {
                        wayPointers.changes.any { it.isConsumed } -> {
                            imageTransformableState.setImageToWrapCropBounds()
                            break
                        }

                        wayPointers.changes.none { it.pressed } -> {
                            imageTransformableState.setImageToWrapCropBounds()
                            break
                        }
                    }
                }
            }
        }
}
