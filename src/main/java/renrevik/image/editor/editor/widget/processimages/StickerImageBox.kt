/*
 * Draws the image being edited so it fills its box, and lays an optional sticker over its centre.
 * Everything shown is read from a StickerStateScope: the base bitmap, the sticker bitmap, the
 * sticker's angle, zoom and offset, and its alpha. Gestures on the sticker go to the scope's
 * stickerTransformable.
 */
package renrevik.image.editor.editor.widget.processimages

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import renrevik.image.editor.editor.state.scope.StickerStateScope
import renrevik.image.editor.editor.state.scope.toIntOffset
import renrevik.image.editor.editor.widget.extension.gestureTransformable

@Composable
fun StickerImageBox(
    modifier: Modifier = Modifier,
    stickerStateScope: StickerStateScope,
) {
    // Clipping keeps a sticker that is dragged or zoomed past the edges from drawing outside the
    // editor area.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clipToBounds(),
        contentAlignment = Alignment.Center,
    ) {
        // FillBounds stretches the bitmap to the box's full size, so its aspect ratio is not kept.
        Image(
            bitmap = stickerStateScope.currentBitmap.asImageBitmap(),
            contentDescription = "Image",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )
        // When there is no sticker, only the base image is drawn.
        stickerStateScope.currentSticker?.let {
            val stickerTranslation = stickerStateScope.stickerTranslation
            // The sticker is 30% of the box's width, and FillWidth sets its height from the
            // bitmap's aspect ratio. Modifier order matters here: offset comes after rotate and
            // scale, so the translation happens inside the rotated, scaled layer.
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = "Sticker",
                modifier = Modifier
                    .fillMaxWidth(fraction = 0.3f)
                    .rotate(stickerTranslation.angle)
                    .scale(stickerTranslation.zoom)
                    .offset { stickerTranslation.offset.toIntOffset() }
                    .alpha(stickerStateScope.stickerAlpha)
                    .border(
                        1.dp,
                        Color.White,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .gestureTransformable(stickerStateScope::stickerTransformable),
                contentScale = ContentScale.FillWidth,
            )
        }
    }
}
