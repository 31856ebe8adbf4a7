/*
 * Parts of the single image picker's screen: title, back button, a camera action, a row of folder
 * chips and a grid cell. The camera action creates a new image uri, keeps it in takePhotoUri and
 * launches photoLauncher with it. Folder chips write the chosen folder into ImagePickState and
 * scroll the grid to its first item. Grid cells show either a header text or a square cropped
 * image loaded by Coil.
 */
package renrevik.image.basic

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.SelectableChipColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.backIcon
import renrevik.image.basic.extension.createNewImageUri
import renrevik.image.basic.imagepicker.ImagePickState
import renrevik.image.basic.imagepicker.ImagePickerItem

@Composable
internal fun ImagePickerTitle() {
    Text("选择图片")
}

@Composable
internal fun ImagePickerNavigationIcon(navigateUp: () -> Unit) {
    IconButton(onClick = navigateUp) { backIcon() }
}

/** The camera button: a new gallery entry receives the photo, reported once it is taken. */
@Composable
internal fun ImagePickerActions(
    showCamera: Boolean,
    context: Context,
    photoLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    takePhotoUri: MutableState<Uri?>,
) {
    // With showCamera false the actions slot stays empty.
    if (showCamera) {
        // The uri is stored before launching because the launcher's result is only a Boolean; the
        // result handler has to read takePhotoUri to know where the photo went.
        IconButton(onClick = {
            val uri = context.createNewImageUri()
            takePhotoUri.value = uri
            photoLauncher.launch(uri)
        }) {
            Icon(imageVector = Icons.Filled.PhotoCamera, contentDescription = "拍照")
        }
    }
}

@Composable
internal fun ImagePickerFolders(imagePickState: ImagePickState, gridState: LazyGridState, chipColors: SelectableChipColors) {
    // Tied to this composable, so a pending scroll is cancelled when the chip row leaves the
    // composition.
    val scope = rememberCoroutineScope()
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(imagePickState.imageFolderList.size) { index ->
            val type = imagePickState.imageFolderList[index]
            // A chip is selected when its folder equals the state's selected folder; the state is
            // written before the scroll is launched.
            InputChip(
                selected = imagePickState.selectedImageFolder == type,
                onClick = {
                    imagePickState.selectedImageFolder = type
                    scope.launch { gridState.scrollToItem(0) }
                },
                label = { type.ImageFolderChipLabel() },
                shape = RoundedCornerShape(16.dp),
                colors = chipColors,
                border = null,
            )
        }
    }
}

/** A date header across the row, or an image cell that hands its image to onClick. */
@Composable
internal fun ImagePickerGridItem(
    displayList: List<ImagePickerItem>,
    index: Int,
    onClick: (ImagePickerItem.Image) -> Unit,
    context: Context,
) {
    // index must lie within displayList; the when covers both item kinds, and only Image cells are
    // clickable.
    when (val item = displayList[index]) {
        is ImagePickerItem.Head -> Text(text = item.text, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
        is ImagePickerItem.Image -> AsyncImage(
            model = item.uri,
            contentDescription = "图片${item.id}",
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .padding(1.dp)
                .clickable { onClick(item) },
            contentScale = ContentScale.Crop,
        )
    }
}
