/*
 * Shows a full-screen page for picking a color from the image at the given Uri, with a bottom bar
 * holding back navigation, a color swatch with its text, and a copy button. State comes from
 * rememberPickColorState keyed on the Uri, and its bitmap is shown in an ImageColorDetector once
 * it is non-null. Each detected color is written back into that state, which then drives the
 * swatch, the text and whether the copy button is enabled. Copying puts the color text on the
 * clipboard, shows a toast and plays a confetti overlay until it reports finished.
 */
package renrevik.image.tools.pickcolor

import android.content.ClipData
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selletra.colordetector.ImageColorDetector
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ConfettiBox

@Composable
internal fun PickColorPage(imageUri: Uri, navigateUp: () -> Unit) {
    Scaffold(modifier = Modifier.fillMaxSize()) { contentPadding ->
        var showConfetti by remember { mutableStateOf(value = false) }
        val contentState = rememberPickColorState(imageUri = imageUri)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = contentPadding.calculateTopPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The weight makes this box take all the height left after the bottom bar is measured,
            // so the bar stays pinned at the bottom whatever the image size.
            Box(
                modifier = Modifier.fillMaxWidth().weight(1.0f),
                contentAlignment = Alignment.TopStart
            ) {
                // Until the bitmap is non-null nothing is drawn here, but the box still keeps its
                // weighted space.
                contentState.bitmap?.let {
                    // The detector reads detectedColor from the same state that onColorDetected
                    // writes, so the marker it shows always follows whatever color the state
                    // holds.
                    ImageColorDetector(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(all = 16.dp),
                        detectedColor = contentState.color,
                        enablePan = contentState.panEnable,
                        imageBitmap = it.asImageBitmap(),
                        copyOnLongPress = true,
                        onColorDetected = { contentState.color = it }
                    )
                }
            }
            // The background comes before both paddings, so the surface color also fills the 16.dp
            // margin and the navigation-bar inset beneath the buttons.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = MaterialTheme.colorScheme.surface)
                    .padding(all = 16.dp)
                    .navigationBarsPadding(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = navigateUp,
                    content = {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "返回"
                        )
                    }
                )
                // With SpaceBetween, the swatch and text sit between the two buttons when shown.
                // When hidden, the back and copy buttons move to the two ends of the bar.
                if (contentState.canCopy) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            Modifier
                                .size(32.dp)
                                .background(contentState.color, shape = RoundedCornerShape(8.dp))
                        )
                        Text(
                            text = contentState.colorText,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                // These values are read during composition because the onClick lambda below cannot
                // call composable accessors.
                val context = LocalContext.current
                val scope = rememberCoroutineScope()
                val clipboard = LocalClipboard.current
                IconButton(
                    onClick = {
                        scope.launch {
                            // setClipEntry suspends, so it runs in the remembered scope. The toast
                            // and the confetti flag below run at once, without waiting for the
                            // clipboard write to complete.
                            clipboard.setClipEntry(
                                ClipEntry(
                                    ClipData.newPlainText(
                                        /* label = */ "color",
                                        /* text = */
                                        contentState.colorText
                                    )
                                )
                            )
                        }
                        Toast.makeText(context, "颜色代码已复制到剪贴板", Toast.LENGTH_SHORT).show()
                        showConfetti = true
                    },
                    enabled = contentState.canCopy,
                    content = {
                        Icon(
                            imageVector = Icons.Default.ContentCopy,
                            contentDescription = "复制"
                        )
                    }
                )
            }
        }
        // The overlay is placed after the Column inside the Scaffold content, so it is drawn on
        // top of the image and the bar.
        if (showConfetti) {
            ConfettiBox(
                modifier = Modifier.fillMaxSize(),
                onFinished = { showConfetti = false }
            )
        }
    }
}
