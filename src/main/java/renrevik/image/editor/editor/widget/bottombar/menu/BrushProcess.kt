/*
 * Renders the brush tool's bottom menu: a centred row of undo, colour, size, transparency and redo
 * controls, with one slider that appears above the row. A local brushType state chooses which
 * brush property the slider edits. Derived states turn that choice into selection flags and into
 * the slider's current value, which is read from brushState. Dragging the slider writes to
 * brushState and turns on brushOpenPreview; releasing it turns the preview off. The colour item
 * clears the slider mode and opens a picker dialog whose result is stored in
 * brushState.brushColor.
 */
package renrevik.image.editor.editor.widget.bottombar.menu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Deblur
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.image.editor.R
import renrevik.image.editor.editor.state.scope.BrushStateScope
import renrevik.image.editor.editor.widget.basic.ProcessColorPickerDialog
import renrevik.image.editor.editor.widget.basic.PickStateProcessItem
import renrevik.image.editor.editor.widget.basic.ProcessColorPickItem

@Composable
internal fun BrushProcess(modifier: Modifier = Modifier, brushState: BrushStateScope) {
    // Controls the colour dialog at the end of the function; the colour item sets it and
    // dismissing the dialog clears it.
    var showColorPicker by remember { mutableStateOf(false) }
    // Only one mode is held at a time, so the size and transparency sliders can never be open
    // together; None hides the slider.
    var brushType by remember {
        mutableStateOf<BrushType>(
            BrushType.None
        )
    }
    val openSizeSlider by remember {
        derivedStateOf {
            brushType == BrushType.Size
        }
    }
    // This flag is tied to BrushType.Alpha, the transparency mode, whatever its name suggests.
    val openHardnessSlider by remember {
        derivedStateOf {
            brushType == BrushType.Alpha
        }
    }
    // Gives the single slider the value of whichever property it currently edits.
    val sliderValue by remember {
        derivedStateOf {
            when (brushType) {
                BrushType.None -> {
                    // This value is only used while the slider is hidden or still running its exit
                    // animation.
                    0f
                }

                // The slider shows transparency, the inverse of the brush alpha
                BrushType.Alpha -> {
                    // For example, a brushAlpha of 0.8 puts the slider at 0.2.
                    1 - brushState.brushAlpha
                }

                BrushType.Size -> {
                    brushState.brushStoreWidth
                }
            }
        }
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The slider stays visible while either mode is selected and animates out when the mode
        // returns to None.
        AnimatedVisibility(visible = openSizeSlider || openHardnessSlider) {
            // On each drag, the first change turns the preview on; later changes skip the write
            // because the preview is already on.
            RenrevikSlider(
                value = sliderValue,
                onValueChange = {
                    if (!brushState.brushOpenPreview) brushState.brushOpenPreview = true
                    if (openSizeSlider) {
                        brushState.brushStoreWidth = it
                    }
                    if (openHardnessSlider) {
                        // This reverses the inversion used for display, so a slider value of 0.3
                        // stores an alpha of 0.7.
                        brushState.brushAlpha = (1 - it)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                onValueChangeFinished = {
                    brushState.brushOpenPreview = false
                },
                valueRange = brushType.range
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Disabled whenever brushState reports there is nothing to undo; redo below works the
            // same way with brushAllowRedo.
            IconButton(
                onClick = {
                    brushState.brushUndo()
                },
                enabled = brushState.brushAllowUndo,
                modifier = Modifier.padding(end = 16.dp)
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_undo),
                    contentDescription = ""
                )
            }
            ProcessColorPickItem(
                color = brushState.brushColor,
                text = "颜色",
                modifier = Modifier.padding(horizontal = 8.dp)
            ) {
                // Clearing the mode hides any open slider before the colour dialog appears.
                brushType = BrushType.None
                showColorPicker = true
            }
            PickStateProcessItem(
                text = "粗细",
                imageVector = Icons.Filled.FilterList,
                selected = openSizeSlider,
                modifier = Modifier.padding(horizontal = 8.dp)
            ) {
                // Tapping this item again closes the size slider; tapping it while transparency is
                // open switches straight to size.
                brushType = if (openSizeSlider) BrushType.None else BrushType.Size
            }
            PickStateProcessItem(
                text = "透明",
                imageVector = Icons.Filled.Deblur,
                selected = openHardnessSlider,
                modifier = Modifier.padding(horizontal = 8.dp)
            ) {
                brushType = if (openHardnessSlider) BrushType.None else BrushType.Alpha
            }
            IconButton(
                onClick = {
                    brushState.brushRedo()
                },
                enabled = brushState.brushAllowRedo,
                modifier = Modifier.padding(start = 16.dp)
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_redo),
                    contentDescription = ""
                )
            }
        }
    }

    // The dialog sits outside the Column, so it is not laid out inside the menu; each picked
    // colour goes straight into brushState.
    if (showColorPicker) ProcessColorPickerDialog(onDismiss = {
        showColorPicker = false
    }) {
        brushState.brushColor = it
    }
}
