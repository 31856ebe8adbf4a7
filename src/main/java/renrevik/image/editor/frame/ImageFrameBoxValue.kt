/*
 * Holds a frame box's width, height and offset, which defaults to zero.
 */
package renrevik.image.editor.frame

import androidx.compose.ui.geometry.Offset

data class ImageFrameBoxValue(
    val width: Float,
    val height: Float,
    val offset: Offset = Offset.Zero
)
