package renrevik.image.editor.camera.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.sharp.Add
import androidx.compose.material.icons.sharp.Exposure
import androidx.compose.material.icons.sharp.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp

import renrevik.common.basic.logger.RenrevikLogger

private val logger = RenrevikLogger.logger {}

@Composable
fun CameraSlider(
    modifier: Modifier = Modifier,
    imageVector: ImageVector = Icons.Sharp.Exposure,
    value: Float = 0f,
    onValueChange: (value: Float) -> Unit = {},
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The plus sign sits at the top because dragging upward increases the value.
        Icon(
            imageVector = Icons.Sharp.Add,
            contentDescription = "Add",
            modifier = Modifier.size(12.dp),
            tint = Color.White,
        )

        CameraSliderImpl(
            modifier = Modifier.padding(
                vertical = 16.dp,
                horizontal = 0.dp,
            ),
            imageVector = imageVector,
            value = value,
            valueRange = valueRange,
            onValueChange = onValueChange,
        )

        Icon(
            imageVector = Icons.Sharp.Remove,
            contentDescription = "Remove",
            modifier = Modifier.size(12.dp),
            tint = Color.White,
        )
    }

}

@Composable
fun CameraSliderImpl(
    modifier: Modifier = Modifier,
    imageVector: ImageVector,
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    onValueChange: (value: Float) -> Unit,
    thumbSize: Dp = 18.dp,

    ) {
    // The draggable state below is only rebuilt when maxPx or valueRange changes, so it reads the
    // callback through this holder to always call the newest onValueChange.
    val onValueChangeState = rememberUpdatedState(onValueChange)

    BoxWithConstraints(
        modifier = modifier
            .height(200.dp)
    ) {
        // This is in pixels because it's used as input to draggable and it doesn't have density
        val maxPx: Float = constraints.maxHeight.toFloat()
        // If incoming value is not within the supported range, coerce to the closest valid value
        fun scaleToOffset(
            userValue: Float,
        ): Float =
            scale(
                valueRange.start, valueRange.endInclusive, userValue, 0f, maxPx
            )
        fun scaleToUserValue(offset: Float) =
            scale(
                0f, maxPx, offset, valueRange.start, valueRange.endInclusive
            )

        // Our offset in pixels, bound by our parent's constraints
        val rawOffset = remember { mutableStateOf(scaleToOffset(value)) }
        // Keep the stored offset in step with the shown value and the current track height
        remember(value, maxPx, valueRange) { rawOffset.value = scaleToOffset(value) }

        // Adjust our range and state if our min/max changes dynamically
        val draggableState = remember(maxPx, valueRange) {
            // Compose reports downward drags as positive deltas, and the offset is measured up
            // from the bottom, so the delta is negated: dragging up raises the value. The offset
            // is clamped to 0..maxPx and builds on its own stored position, which is set again
            // whenever value or the track height changes.
            CameraDraggableState { delta ->
                rawOffset.value =
                    (rawOffset.value + -delta).coerceIn(
                        0f,
                        maxPx,
                    )
                // For example, range -2..2, maxPx 600 and offset 450 give fraction 0.75, so the
                // callback receives 1.0.
                onValueChangeState.value.invoke(scaleToUserValue(rawOffset.value))

            }
        }

        // Values outside the range pin the thumb to the nearest end.
        val safeValue = value.coerceIn(valueRange.start, valueRange.endInclusive)
        // This is a 0..1 fraction of the range; when start equals end it is 0, which puts the
        // thumb at the bottom.
        val smallDelta = calcFraction(valueRange.start, valueRange.endInclusive, safeValue)
        // The thumb's travel is the track height minus its own size, so it never runs past the
        // top. With a 200dp track, an 18dp thumb and fraction 0.5, the bottom padding is 91dp.
        val offsetX: Dp = (with(LocalDensity.current){maxPx.toDp()} - thumbSize ) * smallDelta

        // The 48dp minimum width makes the drag area wider than the 1dp track.
        Box(
            modifier = Modifier
                .widthIn(min = 48.dp)
                .height(200.dp)
                .draggable(
                    state = draggableState,
                    orientation = Orientation.Vertical,
                )
        ) {
            // Track
            Spacer(
                Modifier
                    .align(Alignment.Center)
                    .width(1.dp)
                    .fillMaxHeight()
                    .background(Color(0x55CCCCCC))
            )
            // thumb
            Box(
                modifier = Modifier
                    .padding(bottom = offsetX)
                    .align(Alignment.BottomCenter)
                    .size(thumbSize)
                    .background(Color.White, CircleShape)
                    .padding(2.dp)
            ) {
                Icon(
                    imageVector = imageVector,
                    contentDescription = "Exposure"
                )
            }
        }
    }
}

// Scale x1 from a1..b1 range to a2..b2 range
private fun scale(a1: Float, b1: Float, x1: Float, a2: Float, b2: Float) : Float =
    lerp(a2, b2, calcFraction(a1, b1, x1))

// Scale both ends of range x from a1..b1 range to a2..b2 range
private fun scale(
    a1: Float,
    b1: Float,
    x: ClosedFloatingPointRange<Float>,
    a2: Float,
    b2: Float,
) : ClosedFloatingPointRange<Float> =
    scale(
        a1, b1, x.start, a2, b2
    )
        .rangeTo(
            scale(
                a1, b1, x.endInclusive, a2, b2
            )
        )

/** return 0 if pos == a and 1 if pos == b */
private fun calcFraction(a: Float, b: Float, pos: Float) =
    (if (b - a == 0f) 0f else (pos - a) / (b - a)).coerceIn(0f, 1f)
