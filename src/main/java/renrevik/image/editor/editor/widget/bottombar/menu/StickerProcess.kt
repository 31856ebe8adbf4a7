/*
 * Builds the sticker tool panel: a button showing the current sticker, a toggle that reveals an
 * opacity slider, and a full-screen dialog with a grid of sticker bitmaps. StickerProcess holds
 * only two visibility flags. Everything else is read from or written to StickerStateScope. On
 * first composition it asks the scope to load its sticker list. The dialog is open from the start
 * because pickerShow begins true. Tapping a grid cell passes that bitmap to stickerPick and closes
 * the dialog, and the button then shows the chosen sticker through currentSticker.
 */
package renrevik.image.editor.editor.widget.bottombar.menu

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Opacity
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.image.editor.editor.state.scope.StickerStateScope
import renrevik.image.editor.editor.widget.basic.PickStateProcessItem

@Composable
fun StickerProcess(
    modifier: Modifier = Modifier,
    stickerState: StickerStateScope
) {
    // rememberSaveable keeps the dialog's open or closed state across activity recreation. bgShow
    // uses plain remember, so the slider is hidden again after recreation.
    var pickerShow by rememberSaveable { mutableStateOf(true) }
    var bgShow by remember { mutableStateOf(false) }
    // The Unit key runs this once each time StickerProcess enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { stickerState.initStickerList() }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AnimatedVisibility(visible = bgShow) {
            // The slider shows transparency rather than alpha, so it inverts both ways. Dragging
            // to 0.3 calls stickerChangeAlpha(0.7). The 0..0.8 range keeps the alpha the slider
            // can set at 0.2 or higher.
            RenrevikSlider(
                value = 1f - stickerState.stickerAlpha,
                onValueChange = { v -> stickerState.stickerChangeAlpha(1f - v) },
                valueRange = 0f..0.8f,
                modifier = Modifier.padding(16.dp)
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            StickerPickButton(
                modifier = Modifier.padding(end = 16.dp),
                bitmap = stickerState.currentSticker,
                function = { pickerShow = true }
            )
            // The same flag drives both the selected look and the slider visibility, so the two
            // always agree.
            PickStateProcessItem(
                modifier = Modifier.padding(start = 16.dp),
                text = "透明",
                imageVector = Icons.Filled.Opacity,
                selected = bgShow,
                onPick = { bgShow = !bgShow }
            )
        }
    }
    // The dialog sits outside the Column because Dialog opens its own window and takes no space in
    // this layout.
    if (pickerShow) {
        StickerPickerDialog(
            onDismiss = { pickerShow = false },
            stickerList = stickerState.stickerList,
            onPick = stickerState::stickerPick
        )
    }
}

@Composable
private fun StickerPickerDialog(
    onDismiss: () -> Unit,
    stickerList: List<Bitmap>,
    onPick: (Bitmap) -> Unit
) {
    // Turning off usePlatformDefaultWidth lets fillMaxSize on the grid cover the full screen width
    // instead of the platform's dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Six fixed columns share the width equally. The surface colour at 0.6 alpha leaves the
        // editor faintly visible behind the grid.
        LazyVerticalGrid(
            columns = GridCells.Fixed(6),
            modifier = Modifier
                .fillMaxSize()
                .background(
                    MaterialTheme.colorScheme.surface.copy(alpha = 0.6f)
                )
        ) {
            // Each cell wraps its Android Bitmap with asImageBitmap when it composes. onPick runs
            // before onDismiss, so the selection reaches the scope before the dialog is removed.
            items(stickerList) { item ->
                StickerPreviewItem(
                    bitmap = item.asImageBitmap(),
                    function = {
                        onPick.invoke(item)
                        onDismiss.invoke()
                    }
                )
            }
        }
    }
}

@Composable
private fun StickerPickButton(
    modifier: Modifier,
    bitmap: Bitmap?,
    function: () -> Unit
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable {
                // In StickerProcess this sets pickerShow, reopening the dialog, so the button
                // works the same whether or not a sticker is chosen.
                function.invoke()
            }
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The content lambda uses its own parameter, not bitmap, so the outgoing image keeps
        // showing its old value while the transition animates.
        AnimatedContent(
            targetState = bitmap,
            label = "Sticker Picked"
        ) {
            if (it == null) {
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = ""
                )
            } else {
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = ""
                )
            }
        }
        // The label reads "选择" before any sticker is picked and "替换" once currentSticker is
        // non-null.
        Text(
            modifier = Modifier.padding(top = 16.dp),
            text = if (bitmap == null) "选择" else "替换",
            fontSize = 14.sp
        )
    }
}

@Composable
internal fun StickerPreviewItem(
    modifier: Modifier = Modifier,
    bitmap: ImageBitmap,
    function: () -> Unit
) {
    // clickable comes after padding, so the 4dp gap around each image does not react to taps. The
    // caller's modifier is applied first, outside this chain.
    val modifierSet = Modifier
        .fillMaxWidth()
        .padding(4.dp)
        .clickable { function.invoke() }
    Image(
        bitmap = bitmap,
        contentDescription = "Sticker",
        modifier = modifier.then(modifierSet),
        contentScale = ContentScale.FillWidth
    )
}
