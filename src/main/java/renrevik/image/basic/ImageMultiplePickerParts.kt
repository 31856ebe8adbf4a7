/*
 * Parts of the multi-image picker's screen, built on the single picker's where they match: the
 * title and back button delegate to it, the actions show how many images are chosen, and the
 * floating button passes on their uris. Selection and the selected folder live in
 * ImageMultiplePickState. Folder chips write the folder and scroll the grid back to the top, and
 * each image cell is a square cropped image with a slot drawn over it, where the round select box
 * sits.
 */
package renrevik.image.basic

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableChipColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import renrevik.image.basic.imagepicker.ImageFolderType
import renrevik.image.basic.imagepicker.ImageMultiplePickState
import renrevik.image.basic.imagepicker.ImagePickerItem

@Composable
internal fun ImageMultiplePickerTitle() = ImagePickerTitle()

@Composable
internal fun ImageMultiplePickerNavigationIcon(navigateUp: () -> Unit) = ImagePickerNavigationIcon(navigateUp)

/** How many images are chosen so far. */
@Composable
internal fun ImageMultiplePickerActions(imagePickState: ImageMultiplePickState) {
    Text(text = "已选 ${imagePickState.selectedImageList.size}", modifier = Modifier.padding(end = 16.dp))
}

/** Hands the chosen images on, in the order chosen, once there are at least minCount. */
@Composable
internal fun ImageMultiplePickerFab(imagePickState: ImageMultiplePickState, minCount: Int, onPick: (List<Uri>) -> Unit) {
    val context = LocalContext.current
    ExtendedFloatingActionButton(
        onClick = {
            if (imagePickState.selectedImageList.size < minCount) {
                context.showToast("请至少选择${minCount}张图片")
            } else {
                // Uris are passed in selectedImageList's order.
                onPick(imagePickState.selectedImageList.map { it.uri })
            }
        },
        icon = { Icon(imageVector = Icons.Filled.Done, contentDescription = null) },
        text = { Text("完成") },
    )
}

@Composable
internal fun AnimatedVisibilityScope.ImageMultiplePickerFolderList(
    imagePickState: ImageMultiplePickState,
    coroutineScope: CoroutineScope,
    gridState: LazyGridState,
    chipColors: SelectableChipColors,
) {
    // The chip row is built from the same state, scope, grid state and colours, and its Content is
    // drawn in this animated visibility scope.
    with(ImageFolderChipRow(imagePickState, coroutineScope, gridState, chipColors)) { Content() }
}

/** Shows this folder's images from the top of the grid. */
internal fun CoroutineScope.ImageFolderSelection(imagePickState: ImageMultiplePickState, type: ImageFolderType, gridState: LazyGridState) {
    imagePickState.selectedImageFolder = type
    // The folder is set first and the scroll runs on a new coroutine, so the caller is not
    // suspended and the grid restarts at the new folder's first item.
    launch { gridState.scrollToItem(0) }
}

@Composable
internal fun ImageFolderType.ImageFolderChipLabel() {
    Text(name)
}

/** An image cell: the image fills it, a tap hands the image to onClick, content draws over it. */
@Composable
internal fun ImageBox(
    image: ImagePickerItem.Image,
    options: () -> Any?,
    painter: @Composable (Uri) -> Painter,
    onClick: (ImagePickerItem.Image) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(ImagePickerItem.Image) -> Unit,
) {
    // aspectRatio(1f) makes the cell square at the width it is given; padding sits outside
    // clickable, so the 1dp gap around the image does not react to taps.
    Box(modifier = modifier.aspectRatio(1f).padding(1.dp).clickable { onClick(image) }) {
        Image(
            painter = painter(image.uri),
            contentDescription = "图片${image.id}",
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
        )
        // Drawn after the image so it appears on top of it.
        content(image)
    }
}

/** A round box that shows content (the selection order) while checked. */
@Composable
internal fun ImagePickerSelectBox(
    checked: Boolean,
    onValueChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Primary fill when checked and translucent black otherwise, with a white ring so it shows
    // over both light and dark images; a tap reports the flipped value and leaves checked to the
    // caller.
    Box(
        modifier = modifier
            .size(24.dp)
            .background(if (checked) MaterialTheme.colorScheme.primary else Color.Black.copy(alpha = 0.3f), CircleShape)
            .border(1.dp, Color.White, CircleShape)
            .clickable { onValueChange(!checked) },
        contentAlignment = Alignment.Center,
    ) {
        if (checked) content()
    }
}

internal fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
