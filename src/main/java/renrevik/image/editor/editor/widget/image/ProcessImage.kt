/*
 * Renders the editor's preview area for whichever editing mode the shared ImageEditorState is in.
 * A single Box reports its measured size back into the state and centers one child chosen from
 * state.processType. Plain modes show a bitmap held by the state. Interactive modes pass the same
 * state object, cast to their mode's scope interface, to a dedicated widget. The state must
 * implement each scope cast below, or that mode's cast throws ClassCastException when the mode is
 * shown.
 */
package renrevik.image.editor.editor.widget.image

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onSizeChanged

import renrevik.image.editor.editor.ImageEditorState
import renrevik.image.editor.editor.state.ImageEditBasicScope
import renrevik.image.editor.editor.state.ImageEditType
import renrevik.image.editor.editor.state.scope.AdjustStateScope
import renrevik.image.editor.editor.state.scope.BeautyStateScope
import renrevik.image.editor.editor.state.scope.BlendStateScope
import renrevik.image.editor.editor.state.scope.BrushStateScope
import renrevik.image.editor.editor.state.scope.CropStateScope
import renrevik.image.editor.editor.state.scope.SegmenterStateScope
import renrevik.image.editor.editor.state.scope.SideStateScope
import renrevik.image.editor.editor.state.scope.StickerStateScope
import renrevik.image.editor.editor.state.scope.TextStateScope
import renrevik.image.editor.editor.widget.extension.withTransparentBackground
import renrevik.image.editor.editor.widget.processimages.AdjustImage
import renrevik.image.editor.editor.widget.processimages.BeautyImageBox
import renrevik.image.editor.editor.widget.processimages.BlendImage
import renrevik.image.editor.editor.widget.processimages.BrushImageBox
import renrevik.image.editor.editor.widget.processimages.CropImageBox
import renrevik.image.editor.editor.widget.processimages.SegmenterImage
import renrevik.image.editor.editor.widget.processimages.SideImage
import renrevik.image.editor.editor.widget.processimages.StickerImageBox
import renrevik.image.editor.editor.widget.processimages.TextImageBox

/**
 * display image edit box and image , like crop
 */
/**
 * 图片编辑过程展示 Compose 段
 * 负责widget/processimage 相关逻辑
 */
@Composable
fun ProcessImage(modifier: Modifier = Modifier, state: ImageEditorState) {
    // onSizeChanged is called with the box's size in pixels as an IntSize after layout and again
    // whenever it changes, so the state receives the current area. The background colour fills any
    // space around the centered child.
    Box(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .onSizeChanged {
                (state as ImageEditBasicScope).updateBoxSize(it)
            }, contentAlignment = Alignment.Center
    ) {
        // Most modes size their child to state.imageDpSize, so the preview keeps the image's
        // display size inside the centered box. Crop and Segmenter fill the whole box instead.
        when (state.processType) {
            // Edit shows state.currentBitmap; asImageBitmap converts the Android Bitmap into the
            // ImageBitmap type that Compose's Image accepts.
            ImageEditType.Edit -> {
                // just display image
                Image(
                    bitmap = state.currentBitmap.asImageBitmap(), contentDescription = "image",
                    modifier = 
                        Modifier.size(state.imageDpSize).withTransparentBackground()
                )
            }

            // Filter previews filterBitmap rather than currentBitmap, so what appears is whatever
            // filter output the state last stored.
            ImageEditType.Filter -> {
                // just display image
                Image(
                    bitmap = state.filterBitmap.asImageBitmap(),
                    contentDescription = "image",
                    modifier = 
                        Modifier.size(state.imageDpSize).withTransparentBackground()
                )
            }

            // Crop fills the box instead of being sized to the image, and receives imageDpSize as
            // a separate argument next to its CropStateScope view of the state.
            ImageEditType.Crop -> CropImageBox(
                Modifier.fillMaxSize(), state.imageDpSize, state as CropStateScope
            )

            // The cases from Adjust through Side all take an image-sized modifier with
            // withTransparentBackground applied, plus the state cast to their own scope.
            ImageEditType.Adjust -> AdjustImage(
                
                    Modifier.size(state.imageDpSize).withTransparentBackground(), state as AdjustStateScope
            )

            ImageEditType.Sticker -> StickerImageBox(
                
                    Modifier.size(state.imageDpSize).withTransparentBackground(), state as StickerStateScope
            )

            ImageEditType.Text -> TextImageBox(
                
                    Modifier.size(state.imageDpSize).withTransparentBackground(), state as TextStateScope
            )

            ImageEditType.Brush -> BrushImageBox(
                
                    Modifier.size(state.imageDpSize).withTransparentBackground(), state as BrushStateScope
            )

            ImageEditType.Blend -> BlendImage(
                
                    Modifier.size(state.imageDpSize).withTransparentBackground(), state as BlendStateScope
            )

            ImageEditType.Side -> SideImage(
                
                    Modifier.size(state.imageDpSize).withTransparentBackground(), state as SideStateScope
            )

            // Style shows styleBitmap in the same way that Edit and Filter show their bitmaps.
            ImageEditType.Style -> {
                // just display image
                Image(
                    bitmap = state.styleBitmap.asImageBitmap(), contentDescription = "image",
                    modifier = 
                        Modifier.size(state.imageDpSize).withTransparentBackground()
                )
            }

            // Like Crop, Segmenter is laid out over the full box rather than at imageDpSize.
            ImageEditType.Segmenter -> SegmenterImage(
                Modifier.fillMaxSize(),
                state as SegmenterStateScope
            )

            ImageEditType.Beauty -> {
                // Beauty is the only widget here that is sized to imageDpSize without
                // withTransparentBackground.
                BeautyImageBox(
                    Modifier.size(state.imageDpSize),
                    state as BeautyStateScope
                )
            }
        }
    }
}
