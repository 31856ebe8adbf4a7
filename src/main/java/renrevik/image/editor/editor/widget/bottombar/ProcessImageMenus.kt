/*
 * Renders the editor's bottom bar of processing controls. ProcessImageMenus reads the editor
 * state's current process type and swaps in the matching menu with an animated transition.
 * ProcessImageItem draws one tappable icon-and-label button. Each menu receives the same
 * ImageEditorState object, cast to the scope interface that menu expects, so that object must
 * implement each scope whose type can be selected.
 */
package renrevik.image.editor.editor.widget.bottombar

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import renrevik.image.editor.editor.ImageEditorState
import renrevik.image.editor.editor.state.ImageEditType
import renrevik.image.editor.editor.state.scope.AdjustStateScope
import renrevik.image.editor.editor.state.scope.BeautyStateScope
import renrevik.image.editor.editor.state.scope.BlendStateScope
import renrevik.image.editor.editor.state.scope.BrushStateScope
import renrevik.image.editor.editor.state.scope.CropStateScope
import renrevik.image.editor.editor.state.scope.FilterStateScope
import renrevik.image.editor.editor.state.scope.SegmenterStateScope
import renrevik.image.editor.editor.state.scope.SideStateScope
import renrevik.image.editor.editor.state.scope.StickerStateScope
import renrevik.image.editor.editor.state.scope.StyleStateScope
import renrevik.image.editor.editor.state.scope.TextStateScope
import renrevik.image.editor.editor.widget.bottombar.menu.AdjustProcess
import renrevik.image.editor.editor.widget.bottombar.menu.BeautyProcess
import renrevik.image.editor.editor.widget.bottombar.menu.BlendProcess
import renrevik.image.editor.editor.widget.bottombar.menu.BrushProcess
import renrevik.image.editor.editor.widget.bottombar.menu.CropProcess
import renrevik.image.editor.editor.widget.bottombar.menu.FilterProcess
import renrevik.image.editor.editor.widget.bottombar.menu.SegmenterProcess
import renrevik.image.editor.editor.widget.bottombar.menu.SideProcess
import renrevik.image.editor.editor.widget.bottombar.menu.StickerProcess
import renrevik.image.editor.editor.widget.bottombar.menu.StyleProcess
import renrevik.image.editor.editor.widget.bottombar.menu.TextProcess

@Composable
fun ProcessImageMenus(
    modifier: Modifier = Modifier,
    state: ImageEditorState
) {
    // The content lambda receives the target process type rather than reading state.processType
    // itself. That way the outgoing menu keeps rendering its own type while it animates out.
    AnimatedContent(
        targetState = state.processType,
        modifier = modifier,
        label = "Process Type"
    ) {
        // Adding a new ImageEditType value means adding a branch here, with the cast to the scope
        // its menu takes.
        when (it) {
            // Edit is the one branch that passes the state uncast, to the default menu.
            ImageEditType.Edit -> NoneImageMenus(Modifier.fillMaxWidth(), state)
            // The cast `as` is only checked at runtime. If the state does not implement the scope,
            // it throws ClassCastException when this branch is composed.
            ImageEditType.Filter -> FilterProcess(Modifier.fillMaxWidth(), state as FilterStateScope)
            ImageEditType.Crop -> CropProcess(Modifier.fillMaxWidth(), state as CropStateScope)
            ImageEditType.Adjust -> AdjustProcess(Modifier.fillMaxWidth(), state as AdjustStateScope)
            ImageEditType.Sticker -> StickerProcess(Modifier.fillMaxWidth(), state as StickerStateScope)
            ImageEditType.Text -> TextProcess(Modifier.fillMaxWidth(), state as TextStateScope)
            ImageEditType.Brush -> BrushProcess(Modifier.fillMaxWidth(), state as BrushStateScope)
            ImageEditType.Blend -> BlendProcess(Modifier.fillMaxWidth(), state as BlendStateScope)
            ImageEditType.Side -> SideProcess(Modifier.fillMaxWidth(), state as SideStateScope)
            ImageEditType.Style -> StyleProcess(Modifier.fillMaxWidth(), state as StyleStateScope)
            ImageEditType.Segmenter -> SegmenterProcess(
                Modifier.fillMaxWidth(),
                state as SegmenterStateScope
            )

            ImageEditType.Beauty -> BeautyProcess(Modifier.fillMaxWidth(), state as BeautyStateScope)
        }
    }
}

/**
 * When enabled is false, only the click is blocked. The icon and text are drawn the same as when
 * enabled.
 */
@Composable
fun ProcessImageItem(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    imageVector: ImageVector,
    text: String,
    onClick: () -> Unit,
) {
    // Modifier order matters here. Clipping first bounds the click ripple to the 8dp rounded
    // corners. Applying padding after clickable puts the 16dp inset inside the touch target, so
    // taps on the padding still count.
    Column(
        modifier = modifier.clip(RoundedCornerShape(8.dp)).clickable(
            enabled = enabled,
            onClick = onClick
        ).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Every item passes the same fixed content description, whatever its label.
        Icon(imageVector, "vector")
        // The label sits 16dp below the icon. Both are centred by the column's horizontal
        // alignment.
        Text(text = text, modifier = Modifier.padding(top = 16.dp), fontSize = 14.sp)
    }
}
