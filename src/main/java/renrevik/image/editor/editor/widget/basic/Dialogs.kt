/*
 * Shows a dialog with a four-column grid of color swatches taken from textProcessColorList, and
 * reports the tapped color to the caller before closing; Cancel, tapping outside or back only
 * dismiss.
 */
package renrevik.image.editor.editor.widget.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import renrevik.image.editor.editor.state.scope.textProcessColorList

@Composable
fun ProcessColorPickerDialog(
    onDismiss: () -> Unit,
    onColorPick: (Color) -> Unit,
) {
    // The confirm slot is left empty, so tapping a swatch is the only way to choose a color.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {
            TextButton(
                onDismiss
            ) {
                // The platform's own cancel string is used, so no app string resource is needed.
                Text(stringResource(android.R.string.cancel))
            }
        },
        text = {
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
            ) {
                // Each entry in the list becomes one square, rounded swatch; a list of 10 colors
                // fills three rows as 4, 4 and 2.
                items(textProcessColorList) { color ->
                    Box(
                        modifier = Modifier
                            .padding(4.dp)
                            .aspectRatio(1f)
                            .clickable {
                                // The color is passed to the caller before onDismiss runs, so the
                                // caller gets the choice before being told the dialog closed.
                                onColorPick(color)
                                // Picking a color also closes the dialog through the same
                                // onDismiss used by Cancel.
                                onDismiss()
                            }
                            .background(color, RoundedCornerShape(24.dp))
                    )
                }
            }
        },
        containerColor = AlertDialogDefaults.containerColor.copy(alpha = 0.8f)
    )
}
