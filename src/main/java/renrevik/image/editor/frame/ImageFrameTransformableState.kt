/*
 * Wraps a single callback that takes zoom, rotation and pan values.
 */
package renrevik.image.editor.frame

import androidx.compose.ui.geometry.Offset

class ImageFrameTransformableState(
    val onTransformation: (zoom: Float, rotation: Float, pan: Offset) -> Unit,
)
