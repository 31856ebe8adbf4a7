/*
 * Three editor states: two singletons, and Processing, which carries the ImageBitmap being worked
 * on.
 */
package renrevik.image.aigc.headshot

import androidx.compose.ui.graphics.ImageBitmap

sealed interface HeadEditorStatus {
    object Parameter : HeadEditorStatus
    object PickPhoto : HeadEditorStatus
    data class Processing(val imageBitmap: ImageBitmap) : HeadEditorStatus
}
