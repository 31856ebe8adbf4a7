/*
 * Shows a screen for picking one image, either from a grid of device images or by taking a new
 * photo with the camera, and reports the choice as a Uri through onPick. ImagePicker builds a
 * Scaffold whose top bar holds the title, back navigation and camera actions. The body stacks a
 * folder chip row, a permission hint and the image grid. All three read or change one state from
 * rememberImagePickState, and the grid and folder row also share one LazyGridState.
 * ImageDatePickImageList draws whichever DisplayImagesStatus that state currently holds.
 */
package renrevik.image.basic

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import renrevik.common.basic.widget.ProcessLoading
import renrevik.image.basic.imagepicker.DisplayImagesStatus
import renrevik.image.basic.imagepicker.ImagePickerItem
import renrevik.image.basic.imagepicker.rememberImagePickState
import renrevik.image.basic.permission.ImagePermissionHint

@Composable
fun ImagePicker(
    modifier: Modifier = Modifier,
    showCamera: Boolean = false,
    navigateUp: () -> Unit,
    onPick: (Uri) -> Unit
) {
    val context = LocalContext.current
    // Kept with remember so the target Uri survives recomposition while the camera app is open.
    // The launcher callback reads it after the result comes back, and null there means nothing is
    // reported.
    val takePhotoUri: MutableState<Uri?> = remember {
        mutableStateOf(null)
    }
    // TakePicture returns true only when the camera saved an image to the Uri it was launched
    // with. onPick then gets the stored takePhotoUri; a false result or a null Uri reports
    // nothing.
    val photoLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { isOk ->
            if (isOk) {
                takePhotoUri.value?.let {
                    onPick(it)
                }
            }
        }

    Scaffold(topBar = {
        CenterAlignedTopAppBar(title = { ImagePickerTitle() },
                navigationIcon = { ImagePickerNavigationIcon(navigateUp = navigateUp) },
                actions = {
                    ImagePickerActions(showCamera = showCamera,
                                       context = context,
                                       photoLauncher = photoLauncher,
                                       takePhotoUri = takePhotoUri)
                })
    }, modifier = modifier) { paddingValues ->
        val imagePickState = rememberImagePickState()
        // The grid state is created at this level because both ImagePickerFolders and the image
        // list receive it, so they work on the same scroll position.
        val gridState = rememberLazyGridState()
        val imagePickChipColor = InputChipDefaults.inputChipColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
            labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Only the top Scaffold padding is applied here. The bottom padding goes to the grid as
        // content padding, so the last row can scroll clear of the bottom inset instead of the
        // whole column shrinking.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = paddingValues.calculateTopPadding())
        ) {
            // The folder row is hidden while imageFolderList is empty and animates in once folders
            // are loaded.
            AnimatedVisibility(
                modifier = Modifier.fillMaxWidth(), visible = imagePickState.imageFolderList.isNotEmpty()
            ) {
                ImagePickerFolders(imagePickState, gridState, imagePickChipColor)
            }

            // refreshImages is passed by reference, so any permission change reloads the images in
            // the shared pick state.
            ImagePermissionHint(
                onPermissionChange = imagePickState::refreshImages,
                modifier = Modifier.fillMaxWidth()
            )

            // A tap in the grid reports the image Uri through the same onPick as a camera capture.
            ImageDatePickImageList(gridState = gridState,
                                   status = imagePickState.displayImagesStatus,
                                   onClick = { image ->
                                       onPick(image.uri)
                                   },
                                   bottomPadding = paddingValues.calculateBottomPadding(),
                                   modifier = Modifier.fillMaxSize()
            )
        }
    }
}

@Composable
private fun ImageDatePickImageList(
    gridState: LazyGridState,
    status: DisplayImagesStatus,
    onClick: (ImagePickerItem.Image) -> Unit,
    bottomPadding: Dp,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The fade-in waits 90 ms, which equals the fade-out length. The old status is therefore gone
    // before the new one appears over the next 220 ms.
    AnimatedContent(
        targetState = status,
        transitionSpec = {
            fadeIn(tween(220, 90)).togetherWith(fadeOut(tween(90)))
        },
        label = "image anime"
    ) { imageListStatus ->
        when (imageListStatus) {
            // The Empty status shows a single centered text instead of the grid.
            DisplayImagesStatus.Empty -> {
                Box(
                    modifier = modifier,
                    contentAlignment = Alignment.Center
                ) {
                    Text("没有照片~")
                }
            }

            // The Loading status shows a centered progress indicator.
            DisplayImagesStatus.Loading -> {
                Box(
                    modifier = modifier,
                    contentAlignment = Alignment.Center
                ) {
                    ProcessLoading()
                }
            }

            is DisplayImagesStatus.Success -> {
                val displayList: List<ImagePickerItem> = imageListStatus.images
                // There are four fixed columns, and the span below decides the layout. For
                // example, one header followed by six images gives a full header row, a row of
                // four images and a row of two.
                LazyVerticalGrid(
                    modifier = modifier,
                    state = gridState,
                    columns = GridCells.Fixed(4),
                    contentPadding = PaddingValues(bottom = bottomPadding)
                ) {
                    items(
                        count = displayList.size, span = { index ->
                        // Headers fill the whole row, images take a single cell
                        when (displayList[index]) {
                            is ImagePickerItem.Head -> {
                                GridItemSpan(4)
                            }

                            is ImagePickerItem.Image -> {
                                GridItemSpan(1)
                            }
                        }
                    }) {
                        // The cell receives the whole list plus its index, not a single item, so
                        // it can look up its own entry.
                        ImagePickerGridItem(displayList, it, onClick, context)
                    }
                }
            }
        }
    }
}
