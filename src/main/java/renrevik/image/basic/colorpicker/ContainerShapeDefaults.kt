/*
 * Builds rounded-corner shapes for items stacked in one container. It can also animate a change
 * between two such shapes. The animation converts each corner to Dp and animates all four corners
 * independently, then rebuilds a shape from the animated values.
 */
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
import androidx.compose.ui.unit.dp

/**
 * Converts through pixels with an unspecified size, so fixed dp corners such as those from
 * shapeForIndex come back unchanged.
 */
internal val CornerSize.dp: Dp
    @Composable get() {
        val density = LocalDensity.current
        return with(density) { toPx(Size.Unspecified, density).toDp() }
    }

@Composable
fun animateShape(
    targetValue: RoundedCornerShape,
    spec: AnimationSpec<Dp> = tween(300),
): RoundedCornerShape {
    // Each corner has its own animation state, so a change to one corner animates only that
    // corner.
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

/**
 * Shapes for items stacked in one container: the first rounds its top corners, the last its
 * bottom ones, a lone item all four, and the ones between only slightly.
 */
object ContainerShapeDefaults {
    private val Large = 16.dp
    private val Small = 4.dp

    /**
     * Example: with size 3, index 0 gets 16 dp top and 4 dp bottom, index 1 gets 4 dp all round,
     * and index 2 gets 4 dp top and 16 dp bottom. With size 1, index 0 gets 16 dp on every corner.
     */
    fun shapeForIndex(index: Int, size: Int): RoundedCornerShape = RoundedCornerShape(
        topStart = if (index == 0) Large else Small,
        topEnd = if (index == 0) Large else Small,
        bottomStart = if (index == size - 1) Large else Small,
        bottomEnd = if (index == size - 1) Large else Small,
    )
}
