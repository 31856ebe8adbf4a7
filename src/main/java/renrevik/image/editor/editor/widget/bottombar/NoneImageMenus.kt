/*
 * Builds the bottom menu shown when no tool is active: a right-aligned undo/redo pair above a
 * horizontally scrolling strip of tool entries. Every action goes through the shared
 * ImageEditorState. Undo and redo call its methods and are enabled by its allowUndo and allowRedo
 * flags. Each tool entry passes its ImageEditType to changeProcessType. All tool entries are
 * disabled together while the state reports an ongoing process, and the strip's scroll offset is
 * read from that same state object.
 */
package renrevik.image.editor.editor.widget.bottombar

import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.outlined.BrokenImage
import androidx.compose.material.icons.outlined.Brush
import androidx.compose.material.icons.outlined.Crop
import androidx.compose.material.icons.outlined.CropSquare
import androidx.compose.material.icons.outlined.FilterDrama
import androidx.compose.material.icons.outlined.FilterNone
import androidx.compose.material.icons.outlined.JoinFull
import androidx.compose.material.icons.outlined.Redo
import androidx.compose.material.icons.outlined.Style
import androidx.compose.material.icons.outlined.TextFields
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material.icons.outlined.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.editor.editor.ImageEditorState
import renrevik.image.editor.editor.state.ImageEditType

/**
 * Two composable slots that draw the filled, auto-mirrored undo and redo icons, in that order.
 * Auto-mirrored icons flip direction under right-to-left layouts. Each entry takes no arguments
 * and draws one Icon, so it fits any slot that accepts plain composable content.
 */
internal val menus = listOf<@Composable () -> Unit> (
    {
        Icon(imageVector = Icons.AutoMirrored.Filled.Undo, contentDescription = "undo")
    },
    {
        Icon(imageVector = Icons.AutoMirrored.Filled.Redo, contentDescription = "redo")
    },
)

@Composable
fun NoneImageMenus(
    modifier: Modifier = Modifier,
    state: ImageEditorState,
) {
    // The column stacks the undo/redo row above the tool strip. align(Alignment.End) on the first
    // row pushes it to the right edge, even though the column aligns its children to Start.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // undo,redo
        Row(
            modifier = Modifier.padding(horizontal = 8.dp).align(Alignment.End),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Method references hand the state's own undo and redo to the buttons. When allowUndo
            // or allowRedo is false, the button is greyed out and ignores taps, so those flags
            // alone decide whether history can be stepped.
            IconButton(onClick = state::undo, content = {
                Image(Icons.Outlined.Undo, "Undo")
            }, enabled = state.allowUndo)
            IconButton(
                onClick = state::redo,
                content = { Image(Icons.Outlined.Redo, "Redo") },
                enabled = state.allowRedo
            )
        }

        // The scroll state comes from the editor state rather than being remembered here, so the
        // strip's offset lives as long as that state object does.
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(state.horizontalScrollState),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // If processing is snapshot state, derivedStateOf makes readers recompose only when
            // the result flips between true and false, not on every status change. remember keeps
            // one derived object across recompositions. While the status equals Processing, every
            // entry below is disabled, so no new tool can be picked mid-process.
            val enableState = remember {
                derivedStateOf { state.processing != ProcessDialogStatus.Processing }
            }
            // The entries run Crop, Filter, Adjust, Segmenter, Sticker, Text, Brush, Blend, Side,
            // Style. Only the first gets start padding and only the last gets end padding, which
            // gives the scrolling strip an 8 dp inset at each end without adding gaps between
            // items. Each label is its type's text.
            ProcessImageItem(
                modifier = Modifier.padding(start = 8.dp),
                enabled = enableState.value,
                imageVector = Icons.Outlined.Crop,
                text = ImageEditType.Crop.text,
            ) { state.changeProcessType(ImageEditType.Crop) }
            ProcessImageItem(
                enabled = enableState.value,
                imageVector = Icons.Outlined.FilterDrama,
                text = ImageEditType.Filter.text
            ) { state.changeProcessType(ImageEditType.Filter) }
            ProcessImageItem(
                enabled = enableState.value,
                imageVector = Icons.Outlined.Tune,
                text = ImageEditType.Adjust.text
            ) { state.changeProcessType(ImageEditType.Adjust) }
            ProcessImageItem(
                enabled = enableState.value,
                imageVector = Icons.Outlined.BrokenImage,
                text = ImageEditType.Segmenter.text
            ) { state.changeProcessType(ImageEditType.Segmenter) }
            ProcessImageItem(
                enabled = enableState.value,
                imageVector = Icons.Outlined.FilterNone,
                text = ImageEditType.Sticker.text
            ) { state.changeProcessType(ImageEditType.Sticker) }
            ProcessImageItem(
                enabled = enableState.value,
                imageVector = Icons.Outlined.TextFields,
                text = ImageEditType.Text.text
            ) { state.changeProcessType(ImageEditType.Text) }
            ProcessImageItem(
                enabled = enableState.value,
                imageVector = Icons.Outlined.Brush,
                text = ImageEditType.Brush.text
            ) { state.changeProcessType(ImageEditType.Brush) }
            ProcessImageItem(
                enabled = enableState.value,
                imageVector = Icons.Outlined.JoinFull,
                text = ImageEditType.Blend.text
            ) { state.changeProcessType(ImageEditType.Blend) }
            ProcessImageItem(
                enabled = enableState.value,
                imageVector = Icons.Outlined.CropSquare,
                text = ImageEditType.Side.text
            ) { state.changeProcessType(ImageEditType.Side) }
            ProcessImageItem(
                modifier = Modifier.padding(end = 8.dp),
                enabled = enableState.value,
                imageVector = Icons.Outlined.Style,
                text = ImageEditType.Style.text,
            ) { state.changeProcessType(ImageEditType.Style) }
        }
    }
}
