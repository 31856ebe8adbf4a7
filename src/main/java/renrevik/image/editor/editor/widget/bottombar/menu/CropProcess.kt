/*
 * Shows a horizontally scrolling strip of crop aspect-ratio choices and applies the tapped one to
 * the crop state. CropProcess lays out a fixed list and highlights the entry whose text matches
 * cropState.cropAspectRatio. Each CropRationItem either passes its ratio straight back or, for
 * Ratio entries, first opens RatioInputDialog. The dialog turns two positive integers into a
 * width-to-height float and wraps it in a new Ratio with the custom label. That value travels back
 * through onSelect to changeCropAspectRatio.
 */
package renrevik.image.editor.editor.widget.bottombar.menu

import android.widget.Toast
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import renrevik.image.editor.editor.state.ext.CropAspectRatio
import renrevik.image.editor.editor.state.scope.CropStateScope

@Composable
fun CropProcess(
    modifier: Modifier,
    cropState: CropStateScope,
) {

    // This scope is tied to the composition, so a change launched from a click is cancelled if the
    // strip leaves the screen.
    val coroutineScope = rememberCoroutineScope()

    // The list is built once and kept across recompositions, and its order is the left-to-right
    // order of the strip.
    val list = remember {
        mutableStateListOf(
            CropAspectRatio.RatioImage,
            CropAspectRatio.Ratio1to1,
            CropAspectRatio.Ratio3to2,
            CropAspectRatio.Ratio(1f, "自定义"),
            CropAspectRatio.Ratio3to4,
            CropAspectRatio.Ratio16to9)
    }

    Row(
        modifier = modifier.height(100.dp).horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        for (ratio in list) {
            // Selection compares text, not the value, so any custom ratio the user confirms
            // highlights the custom entry, because both are built with the same label.
            val selected = ratio.text == cropState.cropAspectRatio.text
            CropRationItem(ratio = ratio, selected = selected) {
                // The crop state is changed on the composition scope instead of being called
                // inline from the click handler.
                coroutineScope.launch {
                    cropState.changeCropAspectRatio(it)
                }
            }
        }
    }
}

@Composable
private fun CropRationItem(
    modifier: Modifier = Modifier,
    ratio: CropAspectRatio,
    selected: Boolean,
    onSelect : (CropAspectRatio) -> Unit,
) {

    // Colour and size animate whenever selected flips, for example 12 sp grey to 14 sp in the
    // theme primary.
    val contentColor by animateColorAsState(
        targetValue = if (selected) MaterialTheme.colorScheme.primary else Color.Gray,
        label = "Crop Color Animate")

    val textSize by animateIntAsState(
        targetValue = if (selected) 14 else 12,
        label = "Crop Size Animate")

    // Dialog visibility is remembered per item, so only the tapped entry's dialog opens.
    var showInput by remember {
        mutableStateOf(false)
    }

    // Tapping a Ratio entry does not select it; selection happens only after a valid ratio is
    // confirmed in the dialog.
    if (ratio is CropAspectRatio.Ratio) {
        TextButton(onClick = { showInput = true }, modifier = modifier) {
            Text(text = ratio.text, color = contentColor, fontSize = textSize.sp, fontWeight = FontWeight.Bold)
        }
    } else {
        TextButton(onClick = { onSelect(ratio) }, modifier = modifier) {
            Text(text = ratio.text, color = contentColor, fontSize = textSize.sp, fontWeight = FontWeight.Bold)
        }
    }
    // The dialog's onDismiss clears this flag both after a successful confirm and on cancel or an
    // outside tap.
    if (showInput) {
        // Only the entered float is kept; the label is always the custom text.
        RatioInputDialog(onInput = {
            onSelect(CropAspectRatio.Ratio(it, "自定义"))
        }) { showInput = false }
    }
}

/**
 * Reports width / height only when both typed integers are positive.
 */
@Composable
private fun RatioInputDialog(
    onInput: (Float) -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // Both values start at 0, so the fields open showing "0" and confirming them untouched is
    // rejected.
    var width by remember {
        mutableStateOf(0)
    }
    var height by remember {
        mutableStateOf(0)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                if (width > 0 && height > 0) {
                    // This is float division: 3 and 2 give 1.5, and 9 and 16 give 0.5625.
                    onInput(width.toFloat() / height)
                    onDismiss()
                } else {
                    // The dialog stays open here so the user can correct the input.
                    Toast.makeText(context, "比例错误，请重新输入...", Toast.LENGTH_SHORT).show()
                }
            }) {
                Text(text = "确定")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = "取消")
            }
        },
        title = {
            Text(text = "长宽比", fontSize = 14.sp)
        },
        text = {
            Row {
                // Empty text, non-digits or digits beyond Int range become 0, and the field then
                // shows "0"; a value like -3 parses but fails the positive check.
                OutlinedTextField(
                    modifier = Modifier.weight(1f),
                    value = width.toString(),
                    onValueChange = {
                        width = it.toIntOrNull() ?: 0
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    )
                )
                // A narrow colon separator sits between the fields, a fifth of the width of each.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(.2f),
                    text = ":", textAlign = TextAlign.Center
                )
                OutlinedTextField(
                    modifier = Modifier.weight(1f),
                    value = height.toString(),
                    onValueChange = {
                        height = it.toIntOrNull() ?: 0
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    )
                )
            }
        }
    )
}
