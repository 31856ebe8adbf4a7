/*
 * Splits the starting color into hue, saturation and value, keeps those and alpha as state
 * remembered against color, and rebuilds the mixed color from the four on each recomposition. Each
 * slider writes one of them, and the preview and the confirm button both use mixed. Dismissing the
 * sheet any other way calls only closeSheet, so the edits are dropped.
 */
package renrevik.image.basic.colorpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A sheet to mix a color from hue, saturation, value and alpha, starting from color. setColor
 * gets the mixed color when it is confirmed; closeSheet closes the sheet either way.
 */
@Composable
fun ColorPickerSheet(
    color: Color,
    setColor: (Color) -> Unit,
    closeSheet: () -> Unit,
) {
    // Channels are scaled from 0..1 to 0..255 ints, truncating, for colorToHSV, which writes hue
    // in degrees and saturation and value in 0..1; for example, pure red gives 0, 1, 1.
    val hsv = remember(color) {
        FloatArray(3).also { android.graphics.Color.colorToHSV(android.graphics.Color.argb(
            (color.alpha * 255).toInt(), (color.red * 255).toInt(), (color.green * 255).toInt(), (color.blue * 255).toInt()), it) }
    }
    // Keyed on color, so a new starting color resets all four values and discards unconfirmed
    // edits.
    var hue by remember(color) { mutableStateOf(hsv[0]) }
    var saturation by remember(color) { mutableStateOf(hsv[1]) }
    var value by remember(color) { mutableStateOf(hsv[2]) }
    // Alpha is read straight from color because HSV does not carry it.
    var alpha by remember(color) { mutableStateOf(color.alpha) }
    val mixed = Color.hsv(hue, saturation, value, alpha)
    ModalBottomSheet(onDismissRequest = closeSheet) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 16.dp)) {
            Box(modifier = Modifier.fillMaxWidth().height(48.dp).background(mixed, RoundedCornerShape(8.dp)))
            ColorSlider("色相", hue, 0f..360f) { hue = it }
            ColorSlider("饱和度", saturation, 0f..1f) { saturation = it }
            ColorSlider("明度", value, 0f..1f) { value = it }
            ColorSlider("透明度", alpha, 0f..1f) { alpha = it }
            // setColor runs before closeSheet, so the caller gets the color before the sheet goes.
            Button(
                onClick = {
                    setColor(mixed)
                    closeSheet()
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("确定") }
        }
    }
}

@Composable
private fun ColorSlider(label: String, value: Float, range: ClosedFloatingPointRange<Float>, onChange: (Float) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // A fixed 56dp label column lines up the four sliders.
        Text(label, modifier = Modifier.width(56.dp))
        Slider(value = value, onValueChange = onChange, valueRange = range)
    }
}
