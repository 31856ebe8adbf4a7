/*
 * Draws a horizontally scrolling row of chips, one per image folder in an ImageMultiplePickState,
 * marking as selected the chip whose folder equals the state's selected folder. Tapping a chip
 * calls ImageFolderSelection on the supplied coroutine scope with the state, that folder and the
 * grid's LazyGridState. Content is an extension on AnimatedVisibilityScope, so it can only be
 * called inside an animated visibility block. The class keeps no state of its own and reads the
 * folder list and the selection from the pick state on each composition.
 */
package renrevik.image.basic

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableChipColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import renrevik.image.basic.imagepicker.ImageMultiplePickState

class ImageFolderChipRow(
    private val imagePickState: ImageMultiplePickState,
    private val coroutineScope: CoroutineScope,
    private val lazyGridState: LazyGridState,
    private val chipColors: SelectableChipColors
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        LazyRow(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(color = MaterialTheme.colorScheme.surface),
            contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The list is read once, so the item count and the indexed lookups below come from the
            // same list.
            val imageFolderList = imagePickState.imageFolderList
            items(imageFolderList.size) { index ->
                val type = imageFolderList[index]
                // If no folder in the list equals the selected one, every chip shows as
                // unselected.
                val isSelected = imagePickState.selectedImageFolder == type
                val shape = RoundedCornerShape(16.dp)
                // With the border set to null, selected and unselected chips differ only through
                // chipColors.
                InputChip(
                    selected = isSelected,
                    onClick = {
                        coroutineScope.ImageFolderSelection(
                            imagePickState,
                            type,
                            lazyGridState
                        )
                    },
                    label = { type.ImageFolderChipLabel() },
                    shape = shape,
                    colors = chipColors,
                    border = null
                )
            }
        }
    }
}
