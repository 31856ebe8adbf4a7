/*
 * Builds the image filter screen. It shows the current bitmap above a bottom controller, a modal
 * sheet that lists the filters of one chosen type, and dialogs for progress and leaving. All
 * editing state lives in an ImageFiltersState remembered for the image URI, and the composables
 * here only read its values and forward clicks to its methods. Picking a type stores its index,
 * and that index derives the filter list and title that open the sheet. Picking a filter hides the
 * sheet, passes the filter to setFilter and clears the index. The controller reports its height
 * back up so the preview box shrinks to the space above it.
 */
package renrevik.image.editor.ui

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.transformations
import coil3.transform.Transformation
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.editor.R
import renrevik.image.editor.filters.model.UiFilter
import renrevik.image.editor.filters.states.ImageFiltersState
import renrevik.image.editor.filters.states.rememberImageFiltersState
import renrevik.image.editor.filters.widget.FilterProcessContent
import renrevik.image.editor.widget.BackDialog

@Composable
fun ImageFiltersPage(
    imageUri: Uri,
    navigateUp: () -> Unit,
) = Scaffold { padding ->
    val showBackDialog = remember { mutableStateOf(false) }
    // Remembered for this imageUri and shared by the preview, controller, sheet and dialogs below.
    val filtersState = rememberImageFiltersState(imageUri = imageUri)

    // Height of the bottom controller, written from its onSizeChanged callback and used as bottom
    // padding of the preview box; it stays 0.dp until the first measurement.
    val bottomPaddingState = remember { mutableStateOf(0.dp) }

    // Index into filterTypes of the opened type, -1 while no sheet is shown; getOrNull turns -1 or
    // any out-of-range index into null.
    val selectedIndex = remember { mutableIntStateOf(-1) }
    // The same index is used for allFilters, so the two lists must stay aligned by position: index
    // 2 opens allFilters[2] under the title of filterTypes[2]. derivedStateOf re-reads the index
    // whenever it changes, so remember needs no key.
    val selectedFilters = remember {
        derivedStateOf { filtersState.allFilters.getOrNull(selectedIndex.intValue) }
    }
    // Falls back to blank title text when the index matches no type.
    val selectedTitle = remember {
        derivedStateOf {
            filtersState.filterTypes.getOrNull(selectedIndex.intValue)?.second ?: ""
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Fills the area above the controller: with a 200.dp controller the box loses 200.dp at
        // the bottom, so the centred image stays clear of it. Its measured size goes to
        // updateImageBoxSize, and the imageDisplaySize read below comes from the state.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = bottomPaddingState.value)
                .onSizeChanged { filtersState.updateImageBoxSize(it) },
            contentAlignment = Alignment.Center
        ) {
            // Nothing is drawn until the state holds a bitmap.
            filtersState.currentImageBitmap?.apply {
                Image(
                    bitmap = asImageBitmap(),
                    modifier = Modifier.size(filtersState.imageDisplaySize),
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )
            }
        }


        // Drawn after the preview box so it sits on top at the bottom edge; choosing a type only
        // sets the index, and back goes through the confirmation dialog.
        FiltersBottomController(
            filtersState = filtersState,
            onBottomPaddingChange = { bottomPaddingState.value = it },
            onFilterTypeClick = { selectedIndex.intValue = it },
            onBack = { showBackDialog.value = true },
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
        )
    }

    // 底部弹出的过滤器选择窗口
    selectedFilters.value?.let { selected ->
        val coroutineScope = rememberCoroutineScope()
        // true skips the partially expanded state, so the sheet opens fully.
        val sheetState = rememberModalBottomSheetState(true)

        // Dismissing by swipe or scrim only resets the index, which removes the sheet without
        // applying a filter. The top inset matches the scaffold's top padding so the sheet stops
        // below that area.
        ModalBottomSheet(
            onDismissRequest = { selectedIndex.intValue = -1 },
            sheetState = sheetState,
            containerColor = MaterialTheme.colorScheme.surface,
            contentWindowInsets = { WindowInsets(top = padding.calculateTopPadding()) },
            content = {
                Text(
                    modifier = Modifier.padding(16.dp),
                    text = selectedTitle.value,
                    fontWeight = FontWeight.ExtraBold,
                    fontSize = 16.sp
                )

                LazyColumn(
                    modifier = Modifier
                        .animateContentSize()
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // One lazy item per filter, added without keys, so items are identified by
                    // position.
                    selected.forEach { filter ->

                        item {
                            FilterSelectItem(
                                filter = filter,
                                transformation = filtersState::filterToTransformation,
                                onClick = {
                                    coroutineScope.launch {
                                        // Order matters: the sheet animates away first, then the
                                        // filter is applied, and the index is reset last.
                                        // Resetting it earlier would remove this block from
                                        // composition and cancel coroutineScope, which is
                                        // remembered inside it, before setFilter ran.
                                        sheetState.hide()
                                        filtersState.setFilter(filter)
                                        selectedIndex.intValue = -1
                                    }
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(8.dp)
                            )
                        }
                    }

                    // Extra trailing space so the last card can scroll clear of the bottom edge.
                    item {
                        Spacer(modifier = Modifier.padding(32.dp))
                    }
                }
            }
        )
    }


    // Shown according to processStatus; dismissing writes Dismiss back into the state.
    ProcessDialog(
        status = filtersState.processStatus,
        onDismiss = { filtersState.processStatus = ProcessDialogStatus.Dismiss })

    // System back never leaves the page directly; only the dialog's onBack calls navigateUp.
    BackHandler {
        showBackDialog.value = true
    }

    // Back Dialog
    BackDialog(
        showDialog = showBackDialog.value,
        onDismiss = { showBackDialog.value = false },
        onBack = navigateUp
    )

    // Composed last in this content, so the confetti draws over the preview and the controller.
    if (filtersState.celebrate) {
        ConfettiBox(modifier = Modifier.fillMaxSize())
    }
}

/**
 * Bottom panel with two modes chosen by isFilterProcess. Browsing mode shows undo and redo, the
 * type strip, and back and download. Adjusting mode shows the currentFilter's own controls with
 * close and confirm buttons. If isFilterProcess is true while currentFilter is null, no row is
 * composed and the reported height drops to zero.
 */
@Composable
fun FiltersBottomController(
    filtersState: ImageFiltersState,
    onBottomPaddingChange: (Dp) -> Unit,
    onFilterTypeClick: (Int) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current

    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surface)
            .navigationBarsPadding()
            .padding(bottom = 16.dp)
            .onSizeChanged {
                // onSizeChanged sits inside the navigation bar and 16.dp paddings, so the reported
                // height covers the content rows only, as animated by animateContentSize; at
                // density 3, a 600 px height is reported as 200.dp.
                val heightDp = with(density) { it.height.toDp() }
                onBottomPaddingChange(heightDp)
            }
            .animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each browsing row checks the flag separately, so all three appear and vanish together
        // when a filter is being adjusted.
        if (!filtersState.isFilterProcess)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 16.dp
                    ),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // The enabled flags come from the state, so these buttons grey out whenever it
                // reports nothing to undo or redo.
                IconButton(
                    onClick = { filtersState.undo() },
                    enabled = filtersState.undoEnable,
                    content = { Icon(Icons.AutoMirrored.Filled.Undo, contentDescription = null) }
                )
                IconButton(
                    onClick = { filtersState.redo() },
                    enabled = filtersState.redoEnable,
                    content = { Icon(Icons.AutoMirrored.Filled.Redo, contentDescription = null) }
                )
            }

        if (!filtersState.isFilterProcess)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The 16.dp spacers at both ends give edge margins that scroll with the strip.
                Spacer(modifier = Modifier.width(16.dp))

                // The index passed back is the position in filterTypes, which the page also uses
                // to look up allFilters.
                filtersState.filterTypes.forEachIndexed { index, pair ->
                    FiltersTypeItem(
                        item = pair,
                        onClick = { onFilterTypeClick(index) }
                    )
                }

                Spacer(modifier = Modifier.width(16.dp))
            }

        if (!filtersState.isFilterProcess)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 16.dp
                    ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                IconButton(
                    onClick = onBack,
                    content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
                )

                // Download is forwarded straight to the state with no confirmation step here.
                IconButton(
                    onClick = filtersState::download,
                    content = { Icon(Icons.Filled.Download, contentDescription = null) }
                )
            }

        // Adjusting mode needs both a non-null currentFilter and the flag; the filter's title is a
        // string resource id.
        filtersState.currentFilter?.let {
            if (filtersState.isFilterProcess) {
                FilterProcessContent(
                    currentFilter = it,
                    onFilterChange = filtersState::updateFilter,
                    modifier = Modifier.fillMaxWidth()
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Close and check hand off to clearFilter and cache; any change of mode
                    // afterwards comes from the state flags.
                    IconButton(
                        onClick = {
                            filtersState.clearFilter()
                        },
                        content = { Icon(Icons.Filled.Close, contentDescription = null) }
                    )

                    Text(
                        text = stringResource(it.title),
                        fontWeight = FontWeight.Bold
                    )

                    IconButton(
                        onClick = {
                            filtersState.cache()
                        },
                        content = { Icon(Icons.Filled.Check, contentDescription = null) }
                    )
                }
            }
        }


    }
}


/**
 * One entry in the type strip: the pair's first value is the icon and its second is the label
 * text. Clipping before clickable keeps the ripple inside the rounded corners, and padding after
 * clickable puts the 16.dp margin inside the tap area.
 */
@Composable
fun FiltersTypeItem(
    item: Pair<ImageVector, String>,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable { onClick() }
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = item.first,
            contentDescription = "vector"
        )

        Text(
            text = item.second,
            modifier = Modifier.padding(top = 16.dp),
            fontSize = 14.sp
        )
    }
}

/**
 * Card that shows a filter's title next to a 64.dp preview, made by applying that filter's
 * transformation to a fixed sample drawable.
 */
@Composable
private fun FilterSelectItem(
    filter: UiFilter<*>,
    transformation: (UiFilter<*>) -> Transformation,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Rebuilt only when filter changes. Both cache keys are the filter's class name, so two
    // filters of the same class share one cached preview. The sample is decoded at 300 by 300
    // pixels and then cropped into the 64.dp slot.
    val request = remember(filter) {
        ImageRequest.Builder(context)
            .data(R.drawable.filter_preview_source)
            .transformations(transformation(filter))
            .diskCacheKey(filter::class.simpleName)
            .memoryCacheKey(filter::class.simpleName)
            .crossfade(true)
            .size(300, 300)
            .build()
    }
    val painter = rememberAsyncImagePainter(
        model = request
    )

    Card(
        onClick = onClick,
        modifier = modifier
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painter,
                modifier = Modifier
                    .size(64.dp)
                    .clip(MaterialTheme.shapes.medium),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )

            // Short divider between the thumbnail and the title.
            VerticalDivider(
                modifier = Modifier
                    .height(36.dp)
            )

            Text(
                text = stringResource(filter.title),
                fontWeight = FontWeight.Bold
            )
        }
    }
}
