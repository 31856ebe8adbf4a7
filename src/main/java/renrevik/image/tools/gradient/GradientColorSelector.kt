/*
 * Renders an editable card for one gradient stop, held as a pair of position and color. The caller
 * owns the pair: every edit (slider, color sheet, paste) calls onValueChange with a copy that
 * changes only one component. The only local state is whether the color picker sheet is open. The
 * current color can be copied to the clipboard as formatted text, and clipboard text can be pasted
 * back as a color.
 */
package renrevik.image.tools.gradient

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ColorLens
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.image.basic.colorpicker.ColorPickerSheet
import renrevik.image.tools.utils.formattedColor

// Blends the color towards white for dark colors and towards black otherwise.
fun Color.inverse(fraction: (darkMode: Boolean) -> Float = { 0.5f }, darkMode: Boolean): Color {
    // The fraction lambda is called with the same flag that picks the target, so one lambda can
    // give different strengths for white and for black.
    return if (darkMode)
        this.blend(Color.White, fraction(true))
    else
        this.blend(Color.Black, fraction(false))
}

@Composable
fun GradientColorSelector(
    value: Pair<Float, Color>,
    onValueChange: (Pair<Float, Color>) -> Unit,
    enableDelete: Boolean,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val clipboardManager = LocalClipboardManager.current

    // Plain remember keeps the flag across recompositions but not across configuration changes.
    var openColorSheet by remember { mutableStateOf(false) }

    val (progress, color) = value

    Card(
        modifier = modifier,
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(
                onClick = {
                    openColorSheet = true
                },
                modifier = Modifier.background(color.copy(alpha = 1f), RoundedCornerShape(8.dp)),
            ) {
                Icon(
                    imageVector = Icons.Filled.ColorLens,
                    tint = color.inverse(fraction = { if (it) 0.8f else 0.5f }, darkMode = color.luminance() < 0.3f),
                    contentDescription = null,
                )
            }
            Text(color.formattedColor(), Modifier.padding(start = 16.dp), fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            // The caller decides through enableDelete whether the delete button shows; it animates
            // in and out rather than popping.
            AnimatedVisibility(enableDelete) {
                IconButton(
                    onClick = onDelete
                ) {
                    Icon(
                        imageVector = Icons.Filled.Delete,
                        contentDescription = null,
                    )
                }
            }
            IconButton(
                onClick = {
                    clipboardManager.setText(AnnotatedString(color.formattedColor()))
                }
            ) {
                Icon(
                    imageVector = Icons.Filled.ContentCopy,
                    contentDescription = null,
                )
            }

            IconButton(
                onClick = {
                    runCatching {
                        clipboardManager.getText()?.text?.also {
                            // parseColor returns an ARGB Int, which Color(Int) converts; the
                            // position component stays unchanged.
                            onValueChange(value.copy(second = Color(android.graphics.Color.parseColor(it))))
                        }
                    }
                }
            ) {
                Icon(
                    imageVector = Icons.Filled.ContentPaste,
                    contentDescription = null,
                )
            }
        }
        Row(
            Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RenrevikSlider(
                value = progress,
                onValueChange = { onValueChange(value.copy(first = it)) },
                modifier = Modifier.weight(1f),
            )
            // The position is shown as a rounded percentage, e.g. 0.375 gives 37.5, which rounds
            // to 38.
            Text((progress * 100).roundToInt().toString(), Modifier.padding(start = 16.dp), fontWeight = FontWeight.Bold)
        }
    }

    // The sheet sits outside the Card and stays while the flag is true. Picking a color keeps the
    // position, and closing clears the flag.
    if (openColorSheet) {
        ColorPickerSheet(
            color = color,
            setColor = {
                onValueChange(value.copy(second = it))
            },
            closeSheet = {
                openColorSheet = false
            },
        )
    }
}
