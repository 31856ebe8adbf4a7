/*
 * Shows a horizontal, scrollable row of round color swatches and reports the tapped color through
 * onValueChange. The first swatch opens ColorPickerSheet for any color, and the rest are the
 * preset colors. The remembered customColor decides which swatch looks selected: the sheet sets
 * it, and tapping a preset clears it. A selected swatch animates over 400 ms into a smaller,
 * rounded square turned 45 degrees. Its icon turns back the other way.
 */
package renrevik.image.basic.colorpicker

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.rounded.DoneAll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Built on first access, this holds 24 preset colors and is the default for the colors parameter.
 */
val DefaultsColorList by lazy {
    listOf(
        Color(0xFFF8130D), Color(0xFFB8070D), Color(0xFF7A000B), Color(0xFF8A3A00), Color(0xFFFF7900),
        Color(0xFFFCF721), Color(0xFFF8DF09), Color(0xFFC0DC18), Color(0xFF88DD20), Color(0xFF07DDC3),
        Color(0xFF01A0A3), Color(0xFF59CBF0), Color(0xFF005FFF), Color(0xFFFA64E1), Color(0xFFFC50A6),
        Color(0xFFD7036A), Color(0xFFDB94FE), Color(0xFFB035F8), Color(0xFF7B2BEC), Color(0xFF022B6D),
        Color(0xFFFFFFFF), Color(0xFF768484), Color(0xFF333333), Color(0xFF000000),
    )
}

@Composable
fun ColorPickerRow(
    value: Color,
    onValueChange: (Color) -> Unit,
    modifier: Modifier = Modifier,
    colors: List<Color> = DefaultsColorList,
) {
    // Half of this size, 21.dp, is used as the corner radius, so an unselected 42.dp swatch is
    // drawn as a full circle.
    val itemSize = 42.dp
    // A non-null value means the current color came from the sheet. It lives only in this
    // composition and is not derived from value.
    var customColor by remember { mutableStateOf<Color?>(null) }

    // While this is true, the sheet is composed below the row. The sheet's closeSheet callback
    // sets it back to false.
    var openColorPickerSheet by remember { mutableStateOf(false) }

    LazyRow(
        modifier = modifier.height(64.dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Custom color option
        item {
            // With no custom color chosen yet, the palette swatch uses the theme's primary color.
            val bgColor = customColor ?: MaterialTheme.colorScheme.primary
            val selected = customColor != null
            val shape = animateShape(
                if (selected) RoundedCornerShape(8.dp) else RoundedCornerShape(itemSize / 2)
            )
            // Selection shrinks the swatch to 70% of its size and turns it 45 degrees. Unselecting
            // reverses both.
            val scale by animateFloatAsState(targetValue = if (selected) 0.7f else 1f, animationSpec = tween(400), label = "scale")
            val rotation by animateFloatAsState(targetValue = if (selected) 45f else 0f, animationSpec = tween(400), label = "rotate")

            Box(
                modifier = Modifier
                    .size(itemSize)
                    .aspectRatio(1f)
                    .scale(scale)
                    .rotate(rotation)
                    .background(bgColor, shape)
                    .clip(shape)
                    .clickable { openColorPickerSheet = true },
                contentAlignment = Alignment.Center
            ) {
                // Turning -45 degrees cancels the Box's +45, so the palette icon looks upright
                // when the swatch is selected.
                val iconRotation by animateFloatAsState(targetValue = if (selected) -45f else 0f, animationSpec = tween(400), label = "iconRotate")
                // The icon gets its own fully opaque backdrop in the same animated shape, so it
                // stays visible even if customColor is translucent.
                Icon(
                    imageVector = Icons.Filled.Palette,
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .background(bgColor.copy(alpha = 1f), shape)
                        .padding(4.dp)
                        .rotate(iconRotation),
                    tint = inverse(bgColor) { if (it) 0.8f else 0.5f }
                )
            }
        }
        // Preset colors
        items(colors) { color ->
            val selected = value == color && customColor == null
            // A preset counts as selected only if it equals value and no custom color is active.
            // So a color picked in the sheet leaves every preset unselected, even when it matches
            // one of them.
            val shape = animateShape(
                if (selected) RoundedCornerShape(8.dp) else RoundedCornerShape(itemSize / 2),
            )
            val scale by animateFloatAsState(targetValue = if (selected) 0.7f else 1f, animationSpec = tween(400), label = "scale")
            val rotation by animateFloatAsState(targetValue = if (selected) 45f else 0f, animationSpec = tween(400), label = "rotate")
            Box(
                modifier = Modifier
                    .size(itemSize)
                    .aspectRatio(1f)
                    .scale(scale)
                    .rotate(rotation)
                    .background(color, shape)
                    .clip(shape)
                    .clickable {
                        // The color is reported first. Clearing customColor then returns the first
                        // swatch to the primary-colored circle.
                        onValueChange(color)
                        customColor = null
                    },
                contentAlignment = Alignment.Center
            ) {
                // This counter-rotation keeps the check mark upright inside the swatch turned 45
                // degrees.
                val iconRotation by animateFloatAsState(targetValue = if (selected) -45f else 0f, animationSpec = tween(400), label = "rotate")
                // Only the selected preset shows the check mark. It fades in and out instead of
                // appearing instantly.
                AnimatedVisibility(visible = selected) {
                    Icon(
                        imageVector = Icons.Rounded.DoneAll,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp).rotate(iconRotation),
                        tint = inverse(color) { if (it) 0.8f else 0.5f }
                    )
                }
            }
        }
    }
    // The sheet starts from the current value. Each color it sets is both reported to the caller
    // and stored as customColor, so the first swatch takes on that color.
    if (openColorPickerSheet) {
        ColorPickerSheet(
            color = value,
            setColor = {
                onValueChange(it)
                customColor = it
            },
            closeSheet = { openColorPickerSheet = false }
        )
    }
}
