package renrevik.image.basic.colorpicker

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

internal val CornerSize.dp: Dp
    @Composable get() {
        val density = LocalDensity.current
        // Only fixed sizes convert meaningfully, because percent corners need the shape's size,
        // which is unspecified here.
        return with(density) { toPx(Size.Unspecified, density).toDp() }
    }

/**
 * Each corner animates on its own with the same spec. Targets are turned into Dp, so the result
 * always has dp corners.
 */
@Composable
fun animateShape(
    targetValue: RoundedCornerShape,
    spec: AnimationSpec<Dp> = tween(300),
): RoundedCornerShape {
    val topStart by animateDpAsState(targetValue = targetValue.topStart.dp, spec, "shape")
    val topEnd by animateDpAsState(targetValue = targetValue.topEnd.dp, spec, "shape")
    val bottomStart by animateDpAsState(targetValue = targetValue.bottomStart.dp, spec, "shape")
    val bottomEnd by animateDpAsState(targetValue = targetValue.bottomEnd.dp, spec, "shape")

    return RoundedCornerShape(
        topStart = topStart,
        topEnd = topEnd,
        bottomEnd = bottomEnd,
        bottomStart = bottomStart
    )
}
