/*
 * Shows the pages of the PDF at the given Uri as a three-column grid of thumbnails that the user
 * can pick, with a bottom bar for select-all, a picked count and a save action. All shared state
 * lives in the PDFToImagesState held by rememberPDFToImagesState(uri). The grid reads its
 * pageCount and pickedIndexList. Each cell asks that state to load its page bitmap and calls
 * cancelLoadPage when the cell leaves composition. Saving goes to state.save with the confetti
 * callback, and ProcessDialog shows state.processing.
 */
package renrevik.image.tools.pdf

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.SelectAll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.tools.pdf.states.PDFToImagesState
import renrevik.image.tools.pdf.states.rememberPDFToImagesState

@Composable
fun PDFToImagesContent(
    uri: Uri,
    showConfetti: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state = rememberPDFToImagesState(uri)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The weight of 1 gives the grid all height left in the Column, so the bottom bar stays
        // pinned below it however many pages there are. There is one grid item per index from 0 to
        // pageCount - 1.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .fillMaxWidth()
                .weight(weight = 1.0f)
            ,
            contentPadding = PaddingValues(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = {
                items(count = state.pageCount) { index ->
                    PDFPickPage(index, state, Modifier.fillMaxWidth())
                }
            }
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(16.dp)
                .navigationBarsPadding()
            ,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(
                onClick = { state.selectAll() },
            ) {
                Icon(Icons.Default.SelectAll, null)
            }

            // The count text appears only while at least one page is picked, and animates in and
            // out as the list changes between empty and non-empty.
            AnimatedVisibility(
                visible = state.pickedIndexList.isNotEmpty(),
            ) {
                Text("已选择${state.pickedIndexList.size}张", fontWeight = FontWeight.Bold)
            }

            // The same emptiness check disables the save button, so state.save can only be
            // triggered with at least one picked index.
            val enabled = state.pickedIndexList.isNotEmpty()

            IconButton(
                onClick = { state.save(showConfetti) },
                enabled = enabled,
            ) {
                Icon(Icons.Default.Done, null)
            }
        }
    }

    // Dismissing the dialog writes ProcessDialogStatus.Dismiss back into the shared state, so the
    // status lives in the state object rather than in this composable.
    ProcessDialog(
        status = state.processing,
        onDismiss = { state.processing = ProcessDialogStatus.Dismiss },
    )
}

/**
 * Draws one selectable page cell and drives the loading of its bitmap.
 */
@Composable
private fun PDFPickPage(
    index: Int,
    state: PDFToImagesState,
    modifier: Modifier = Modifier,
) {
    // Starts as null, so the cell draws nothing until the loadPage callback delivers a bitmap.
    val imageBitmapState = remember { mutableStateOf<ImageBitmap?>(null) }
    // derivedStateOf recomposes this cell only when its own picked flag flips, not on every change
    // to the picked list.
    val pickState = remember { derivedStateOf { state.pickedIndexList.contains(index) } }

    // Keyed on index: if the index changes, the old load is cancelled and a new one starts.
    // Leaving composition also cancels a load that is still pending, so scrolled-away cells do not
    // keep work running.
    DisposableEffect(index) {
        state.loadPage(index) { imageBitmapState.value = it.asImageBitmap() }
        onDispose { state.cancelLoadPage(index) }
    }

    // A picked page shrinks to 80% and its corners round from 4 dp to 16 dp, both animated in
    // either direction.
    val scale = animateFloatAsState(if (pickState.value) 0.8f else 1.0f, label = "scale")
    val rounded = animateDpAsState(if (pickState.value) 16.dp else 4.dp, label = "rounded")

    val bitmap = imageBitmapState.value
    // Until the bitmap arrives there is no square box, so an unloaded cell cannot be tapped.
    if (bitmap != null) {
        // The aspect ratio of 1 makes every cell square. A tap passes the index to state.pick.
        Box(
            modifier = modifier
                .aspectRatio(1.0f)
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(4.dp))
                .clickable { state.pick(index) }
            ,
            contentAlignment = Alignment.TopStart
        ) {
            // ContentScale.Inside fits the whole page without enlarging it. Its white rounded
            // backing is scaled together with the image.
            Image(
                modifier = Modifier
                    .fillMaxSize()
                    .scale(scale.value)
                    .background(Color.White, RoundedCornerShape(rounded.value))
                ,
                bitmap = bitmap,
                contentDescription = null,
                contentScale = ContentScale.Inside,
            )
        }
    }
}
