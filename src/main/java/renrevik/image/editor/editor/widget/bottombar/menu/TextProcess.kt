/*
 * Builds the bottom-bar menu for editing a text layer, where every change goes through the passed
 * TextStateScope. A zoom slider appears only once the text is non-blank. Below it, a row of four
 * items each set a local flag that opens one dialog: text input, font, text colour or background
 * colour. Each dialog reports its choice through a TextStateScope callback and clears its own flag
 * through onDismiss. The flags live in remember, so they survive recomposition but reset when the
 * menu leaves composition.
 */
package renrevik.image.editor.editor.widget.bottombar.menu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Title
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.image.editor.editor.state.scope.TextStateScope
import renrevik.image.editor.editor.state.scope.textProcessColorList
import renrevik.image.editor.editor.state.scope.textProcessFontValueList
import renrevik.image.editor.editor.widget.basic.ProcessColorPickItem
import renrevik.image.editor.editor.widget.basic.ProcessColorPickerDialog
import renrevik.image.editor.editor.widget.basic.ProcessItem

@Composable
fun TextProcess(
    modifier: Modifier = Modifier,
    textState: TextStateScope
) {
    // Starts as true, so the input dialog opens as soon as this menu is first composed.
    var showInputDialog by remember { mutableStateOf(true) }
    var showFontDialog by remember { mutableStateOf(false) }
    var showColorDialog by remember { mutableStateOf(false) }
    var showBackgroundDialog by remember { mutableStateOf(false) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 文字大小
        AnimatedVisibility(visible = textState.currentText.isNotBlank()) {
            // The slider reads textState.textZoom and passes each new value to
            // textState.textZoom(it). It is clamped to 0.2f..2.0f. It stays hidden while
            // currentText is blank, which includes just after an empty input is confirmed.
            RenrevikSlider(
                modifier = Modifier.padding(16.dp),
                value = textState.textZoom,
                onValueChange = { textState.textZoom(it) },
                valueRange = 0.2f..2.0f
            )
        }
        // 内容
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            ProcessItem(
                modifier = Modifier.padding(horizontal = 8.dp),
                imageVector = Icons.Filled.Edit,
                text = "输入"
            ) {
                showInputDialog = true
            }
            ProcessItem(
                modifier = Modifier.padding(horizontal = 8.dp),
                imageVector = Icons.Filled.Title,
                text = "字体"
            ) {
                showFontDialog = true
            }
            // The swatch shows the current textFamilyValue.color, so it updates on recomposition
            // after a colour pick changes the state.
            ProcessColorPickItem(
                modifier = Modifier.padding(horizontal = 8.dp),
                color = textState.textFamilyValue.color,
                text = "颜色"
            ) {
                showColorDialog = true
            }
            // Reads backgroundColor, which becomes Color.Transparent when the "无" swatch is picked
            // in BackgroundColorPickerDialog.
            ProcessColorPickItem(
                modifier = Modifier.padding(horizontal = 8.dp),
                color = textState.textFamilyValue.backgroundColor,
                text = "背景"
            ) {
                showBackgroundDialog = true
            }
        }
    }
    // Each dialog is composed only while its flag is true, and its onDismiss is the only code
    // shown that resets that flag. Since a dialog leaves composition when closed, its remembered
    // state starts fresh on the next open.
    if (showInputDialog) {
        // Passing currentText lets the field open prefilled with the existing text rather than
        // empty.
        InputTextDialog(
            onDismiss = { showInputDialog = false },
            initialText = textState.currentText,
            onInput = textState::textChange
        )
    }
    if (showFontDialog) {
        TextFontPickDialog(
            onDismiss = { showFontDialog = false },
            onFontPick = textState::textFontChange
        )
    }
    // Text colour uses the shared picker with no mapping, while the background uses the local
    // dialog below, which maps black to transparent.
    if (showColorDialog) {
        ProcessColorPickerDialog(
            onDismiss = { showColorDialog = false },
            onColorPick = textState::textColorChange
        )
    }
    if (showBackgroundDialog) {
        BackgroundColorPickerDialog(
            onDismiss = { showBackgroundDialog = false },
            onColorPick = textState::textBackgroundColorChange
        )
    }
}

@Composable
private fun InputTextDialog(
    onDismiss: () -> Unit,
    initialText: String,
    onInput: (String) -> Unit
) {
    // remember has no key, so initialText is read only when the dialog first enters composition.
    // Changes to it while the dialog is open are ignored.
    var inputText by remember { mutableStateOf(initialText) }
    // An alpha of 0.8f keeps the editor partly visible behind the dialog.
    val containerColor = AlertDialogDefaults.containerColor.copy(alpha = 0.8f)
    // Only the confirm button calls onInput. Cancel and outside taps both go through onDismiss and
    // discard inputText. Blank text is passed on unchanged.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                onInput(inputText)
                onDismiss()
            }) {
                Text(text = "确认")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = "取消")
            }
        },
        text = {
            OutlinedTextField(
                value = inputText,
                onValueChange = { inputText = it },
                label = { Text("输入文字") }
            )
        },
        containerColor = containerColor
    )
}

@Composable
private fun TextFontPickDialog(
    onDismiss: () -> Unit,
    onFontPick: (Int) -> Unit,
) {
    // Uses the same 0.8f alpha container as the other dialogs in this menu.
    val containerColor = AlertDialogDefaults.containerColor.copy(alpha = 0.8f)
    // There is no confirm button because tapping a font applies it at once and closes the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = "取消")
            }
        },
        text = {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each entry is rendered in its own font as a preview, with one wrapping FlowRow
                // item per entry.
                textProcessFontValueList.forEach {
                    // The FontFamily is built from the entry's fontRes on every composition of
                    // this dialog.
                    val fontFamily = FontFamily(Font(it.fontRes))
                    Text(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                // The font resource id is passed, not the display name, so
                                // textFontChange receives an Int resource id.
                                onFontPick(it.fontRes)
                                onDismiss()
                            }
                            .padding(8.dp),
                        text = it.name,
                        fontSize = 20.sp,
                        fontFamily = fontFamily
                    )
                }
            }
        },
        containerColor = containerColor
    )
}

@Composable
private fun BackgroundColorPickerDialog(
    onDismiss: () -> Unit,
    onColorPick: (Color) -> Unit,
) {
    val containerColor = AlertDialogDefaults.containerColor.copy(alpha = 0.8f)
    // Shows textProcessColorList as a four-column grid of square swatches, built with
    // aspectRatio(1f).
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = "取消")
            }
        },
        text = {
            // 背景
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
            ) {
                // Because black is replaced by Color.Transparent, black itself can never be set as
                // a background. Tapping black sends Transparent, and tapping any other colour
                // sends that colour unchanged.
                items(textProcessColorList) { color ->
                    Box(
                        modifier = Modifier
                            .padding(4.dp)
                            .aspectRatio(1f)
                            .clickable {
                                // Black stands for "no background"
                                onColorPick(if (color == Color.Black) Color.Transparent else color)
                                // Closes right after the pick, the same as the font dialog.
                                onDismiss()
                            }
                            .background(color, RoundedCornerShape(24.dp)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Only the black swatch is labelled "无", so it reads as "no background"
                        // rather than as a colour.
                        if (color == Color.Black) {
                            Text(
                                text = "无",
                                modifier = Modifier.align(Alignment.Center),
                                fontSize = 10.sp
                            )
                        }
                    }
                }
            }
        },
        containerColor = containerColor
    )
}
