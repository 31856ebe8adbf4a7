/*
 * Builds a full-screen multi-image picker: a top bar, a folder chip row, a permission hint and a
 * date-grouped image grid, plus a floating button that appears once something is selected. One
 * ImageMultiplePickState, created from maxCount, is the shared source of truth. The bar actions,
 * the folder list, the grid cells and the floating button all read or change that state.
 * Permission changes trigger refreshImages, which feeds displayImagesStatus. The grid renders
 * displayImagesStatus as a loading, empty or success view. The picked Uri list leaves through
 * onPick via the floating button, which also receives minCount.
 */
package renrevik.image.basic

import android.net.Uri
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import renrevik.common.basic.widget.ProcessLoading
import renrevik.image.basic.imagepicker.DisplayImagesStatus
import renrevik.image.basic.imagepicker.ImageMultiplePickState
import renrevik.image.basic.imagepicker.rememberImageMultiplePickState
import renrevik.image.basic.imagepicker.ImagePickerItem
import renrevik.image.basic.permission.ImagePermissionHint

@Composable
fun ImageMultiplePicker(navigateUp: () -> Unit, onPick: (List<Uri>) -> Unit, modifier: Modifier = Modifier, minCount: Int = 1, maxCount: Int = 10) {
    // The state is remembered, so the selection and the loaded images survive recomposition.
    // maxCount is read only when the state is first created here.
    val imagePickState = rememberImageMultiplePickState(maxCount)
    // The Scaffold insets are split. The Column takes only the top padding, and the grid receives
    // the bottom padding as content padding, so the grid draws under the bottom area while its
    // last row can still scroll clear of it.
    Scaffold(
        modifier = modifier,
        topBar = {
            CenterAlignedTopAppBar(
                title = { ImageMultiplePickerTitle() },
                navigationIcon = { ImageMultiplePickerNavigationIcon(navigateUp) },
                actions = { ImageMultiplePickerActions(imagePickState) }
            )
        },
        floatingActionButton = {
            AnimatedVisibility(
                visible = imagePickState.selectedImageList.isNotEmpty(),
                enter = fadeIn() + scaleIn(),
                exit = fadeOut() + scaleOut(),
                content = {
                    ImageMultiplePickerFab(imagePickState, minCount = minCount, onPick = onPick)
                }
            )
        },
        content = { paddings ->
            val scope = rememberCoroutineScope()
            val gridState = rememberLazyGridState()
            val chipColors = InputChipDefaults.inputChipColors(
                containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
                labelColor = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = paddings.calculateTopPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The folder row stays hidden until at least one folder is known. It receives the
                // same gridState as the grid below, so both work on a single scroll position.
                AnimatedVisibility(
                    visible = imagePickState.imageFolderList.isNotEmpty(),
                    content = { ImageMultiplePickerFolderList(imagePickState, scope, gridState, chipColors) }
                )
                // Passing refreshImages as the callback reloads the image list whenever the
                // permission status changes, such as after the user grants access.
                ImagePermissionHint(
                    onPermissionChange = imagePickState::refreshImages,
                    modifier = Modifier.fillMaxWidth()
                )
                // fillMaxSize inside the Column gives the grid all the height left below the
                // folder row and the permission hint.
                ImageDatePickImageList(
                    imagePickState = imagePickState,
                    gridState = gridState,
                    bottomPadding = paddings.calculateBottomPadding(),
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    )
}

/**
 * Switches between a spinner, a text message and the image grid based on displayImagesStatus. The
 * supplied modifier is applied to whichever branch is shown.
 */
@Composable
private fun ImageDatePickImageList(imagePickState: ImageMultiplePickState, gridState: LazyGridState, bottomPadding: Dp, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // The old view fades out in 90 ms, and the new one starts fading in only after a 90 ms delay
    // and runs for 220 ms. The two never visibly overlap, and a full switch takes 310 ms.
    AnimatedContent(
        label = "image anime",
        targetState = imagePickState.displayImagesStatus,
        transitionSpec = {
            fadeIn(animationSpec = tween(durationMillis = 220, delayMillis = 90))
                .togetherWith(fadeOut(animationSpec = tween(durationMillis = 90)))
        }
    ) { displayImagesStatus ->
        when (displayImagesStatus) {
            // Loading and Empty each center their content in a Box that uses the caller's
            // modifier, so they fill the same area the grid would.
            DisplayImagesStatus.Loading -> Box(modifier = modifier, contentAlignment = Alignment.Center) {
                ProcessLoading()
            }

            DisplayImagesStatus.Empty -> Box(modifier = modifier, contentAlignment = Alignment.Center) {
                Text("没有照片~")
            }

            is DisplayImagesStatus.Success -> {
                // Four fixed columns must match the GridItemSpan(4) given to headers below, so
                // that a header fills exactly one row.
                LazyVerticalGrid(
                    state = gridState,
                    modifier = modifier,
                    columns = GridCells.Fixed(4),
                    contentPadding = PaddingValues(bottom = bottomPadding),
                    content = {
                        val displayImages = displayImagesStatus.images
                        items(
                            items = displayImages,
                            // Date headers take the whole row, images one cell
                            span = { item ->
                                when (item) {
                                    is ImagePickerItem.Head -> GridItemSpan(4)
                                    is ImagePickerItem.Image -> GridItemSpan(1)
                                }
                            }
                        ) { image ->
                            val onItemClick: (ImagePickerItem.Image) -> Unit = { imageInfo ->
                                if (displayImages.any { it is ImagePickerItem.Image && it.uri == imageInfo.uri }) {
                                    // The click selects only when an Image with the same uri
                                    // exists in the current displayImages list. Otherwise a toast
                                    // is shown and the selection stays unchanged.
                                    imagePickState.selectImage(imageInfo)
                                } else {
                                    context.showToast("只能选择当前页的图片哦")
                                }
                            }
                            // The item is an ImagePickerItem, so this when covers its two
                            // branches, Image and Head, each with its own composable.
                            when (image) {
                                is ImagePickerItem.Image -> {
                                    // The options lambda returns null, and the painter loads the
                                    // image asynchronously through Coil. The trailing lambda draws
                                    // an overlay pinned to the top-end corner with 4 dp padding.
                                    ImageBox(
                                        image = image,
                                        options = { null },
                                        painter = { rememberAsyncImagePainter(model = it) },
                                        onClick = onItemClick,
                                        modifier = Modifier.fillMaxSize()
                                    ) { imageInfo ->
                                        val modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .padding(4.dp)
                                        // The checkbox value is mapped straight to state calls:
                                        // true selects the image and false unselects it.
                                        val onValueChange: (Boolean) -> Unit = {
                                            if (it) imagePickState.selectImage(imageInfo)
                                            else imagePickState.unselectImage(imageInfo)
                                        }
                                        // getSelectedIndex returns the image's position in the
                                        // selection, and -1 means not selected. For example, the
                                        // first picked image has index 0, so it is checked and
                                        // labelled "1".
                                        val selectedIndex =
                                            imagePickState.getSelectedIndex(imageInfo = imageInfo)
                                        ImagePickerSelectBox(
                                            checked = selectedIndex != -1,
                                            onValueChange = onValueChange,
                                            modifier = modifier
                                        ) {
                                            // The label is the one-based selection order, so index
                                            // 2 is shown as "3".
                                            Text("${selectedIndex + 1}")
                                        }
                                    }
                                }

                                is ImagePickerItem.Head -> {
                                    // Head items show only their text with 16 dp horizontal
                                    // padding, across the full four-column row.
                                    Text(
                                        text = image.text,
                                        modifier = Modifier.padding(horizontal = 16.dp)
                                    )
                                }
                            }
                        }
                    }
                )
            }
        }
    }
}
