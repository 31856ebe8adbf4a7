/*
 * Turns raw pointer input into CleanerTransform callbacks, one gesture at a time. When the event
 * after the first down carries several pointers, pan, zoom and rotation build up until they pass
 * the touch slop, and pan and zoom are then forwarded frame by frame. A single pointer becomes
 * either a brush stroke (start, draws, end) or a tap, never both.
 */
package renrevik.image.aigc.extension

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.drag
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import kotlin.math.PI
import kotlin.math.abs

fun Modifier.detectCleanerGestures(
    cleanerTransform: CleanerTransform
) : Modifier = this.then(Modifier.pointerInput(Unit) {
    awaitEachGesture {
        // These running totals feed only the slop test and stop growing once pastTouchSlop is set.
        var zoom = 1f
        var rotation = 0f
        var pan = Offset.Zero
        var pastTouchSlop = false
        // Set when the slop is crossed with too little rotation, so rotation is ignored for the
        // rest of the gesture.
        var lockedToPanZoom = false
        val touchSlop = viewConfiguration.touchSlop

        // With requireUnconsumed = false, a down already consumed by another modifier still starts
        // a gesture here.
        val touch = awaitFirstDown(requireUnconsumed = false)
        var event = awaitPointerEvent()
        // Several pointers transform the image; a single pointer taps or draws a brush stroke.
        if (event.changes.size > 1) {
            event = awaitPointerEvent()
            while (true) {
                // Transform handling stops as soon as another handler has consumed any change.
                if (event.changes.any { it.isConsumed }) break
                val zoomChange = event.calculateZoom()
                var rotationChange = event.calculateRotation()
                val panChange = event.calculatePan()
                if (!pastTouchSlop) {
                    zoom *= zoomChange
                    rotation += rotationChange
                    pan += panChange
                    val centroidSize = event.calculateCentroidSize(useCurrent = false)
                    // Zoom and rotation become pixel distances so all three can be compared with
                    // one slop: with centroidSize 100, zoom 1.1 gives 10 px and a 5 degree turn
                    // gives about 8.7 px.
                    val zoomMotion = abs(1 - zoom) * centroidSize
                    val rotateMotion = abs(rotation * PI.toFloat() * centroidSize / 180f)
                    val panMotion = pan.getDistance()
                    if (zoomMotion > touchSlop ||
                        rotateMotion > touchSlop ||
                        panMotion > touchSlop
                    ) {
                        pastTouchSlop = true
                        // This choice is made once, at the frame that crosses the slop.
                        lockedToPanZoom = rotateMotion < touchSlop
                    }
                }
                if (pastTouchSlop) {
                    // Rotation is never passed on; it only decides whether a frame with no pan or
                    // zoom change still calls onTransform.
                    if (lockedToPanZoom) { rotationChange = 0f }
                    if (rotationChange != 0f || zoomChange != 1f || panChange != Offset.Zero) {
                        cleanerTransform.onTransform(panChange, zoomChange)
                    }
                    // Consuming the moved changes keeps other pointer handlers from acting on the
                    // transform.
                    event.changes.forEach {
                        if (it.positionChanged()) { it.consume() }
                    }
                }
                if (event.changes.none { it.pressed }) break
                event = awaitPointerEvent()
            }
        } else {
            // Stays true until the pointer moves 3 px from its down position, and while it is true
            // the gesture still counts as a tap.
            var isBrushing = true
            drag(touch.id) {
                if (isBrushing) {
                    val distance = (it.position - touch.position).getDistance()
                    if (abs(distance) >= 3) {
                        isBrushing = false
                        // The stroke is anchored where the finger went down, not where the 3 px
                        // threshold was passed.
                        cleanerTransform.onBrushStart(touch.position)
                        cleanerTransform.onBrushDraw(touch.position)
                    }
                } else {
                    cleanerTransform.onBrushDraw(it.position)
                    // Consumed so other handlers do not also react to the stroke's movement.
                    it.consume()
                }
            }
            // After drag finishes, a pointer that never moved 3 px is reported as a tap at its
            // down position.
            if (isBrushing) { cleanerTransform.onTap(touch.position) }
            else { cleanerTransform.onBrushEnd() }
        }
    }
})
