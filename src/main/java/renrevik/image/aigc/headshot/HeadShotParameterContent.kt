/*
 * Lays out one ID-photo format's details as a column under a top bar. The column holds label rows
 * for print size, pixel size, dpi and file size, then colour swatches and example images. A
 * full-width button at the bottom hands control on through onSelectPhoto. Back navigation goes
 * through onBack.
 */
package renrevik.image.aigc.headshot

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.aigc.R
import renrevik.image.aigc.headshot.utils.HeadShotParameter

/**
 * Five drawables, shown left to right in this order.
 */
private val PhotoHints = listOf(
    R.drawable.idphoto_hint_1, R.drawable.idphoto_hint_2, R.drawable.idphoto_hint_3,
    R.drawable.idphoto_hint_4, R.drawable.idphoto_hint_5,
)

/**
 * The chosen format's sizes, file size and background colours, the photo hints, and the button
 * that goes on to pick a photo.
 */
@Composable
fun HeadShotParameterContent(
    parameter: HeadShotParameter,
    onBack: () -> Unit,
    onSelectPhoto: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Scaffold padding is applied first, then the side margins, so content clears the top bar.
    Scaffold(modifier = modifier, topBar = { RenrevikTopBar(parameter.name, onBack) }) { padding ->
        Column(
            modifier = Modifier.padding(padding).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Sizes are shown as width×height with a unit. A 25 by 35 print size reads "25×35mm".
            ParameterRow("冲印尺寸", "${parameter.mmSize.width}×${parameter.mmSize.height}mm")
            ParameterRow("像素尺寸", "${parameter.pxSize.width}×${parameter.pxSize.height}px")
            ParameterRow("分辨率", "${parameter.dpi}dpi")
            ParameterRow("文件大小", parameter.fileSize)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("底色", modifier = Modifier.weight(1f))
                parameter.backgroundColors.forEach {
                    // Each colour is a 24dp circle with a grey outline, which keeps a light swatch
                    // visible against the page.
                    Box(Modifier.size(24.dp).background(it, CircleShape).border(1.dp, Color.Gray, CircleShape))
                }
            }
            Text("拍摄要求", style = MaterialTheme.typography.titleSmall)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                PhotoHints.forEach { Image(painterResource(it), contentDescription = null, modifier = Modifier.size(56.dp)) }
            }
            // The spacer takes whatever height is left, which holds the button at the bottom of
            // the column.
            Spacer(Modifier.weight(1f))
            // navigationBarsPadding keeps the button above the system navigation bar.
            Button(onClick = onSelectPhoto, modifier = Modifier.fillMaxWidth().navigationBarsPadding()) {
                Text("选择照片")
            }
        }
    }
}

/**
 * One label and value pair, used by the four size rows above.
 */
@Composable
private fun ParameterRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // The weighted label fills the row, so the value sits at its right end.
        Text(label, modifier = Modifier.weight(1f))
        Text(value)
    }
}
