/*
 * Draws the beauty bitmap and lays the lip and eyebrow paths over it in half-transparent red.
 */
package renrevik.image.editor.editor.widget.processimages

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import renrevik.image.editor.editor.state.scope.BeautyStateScope

@Composable
fun BeautyImageBox(
    modifier: Modifier = Modifier, scope: BeautyStateScope
) {
    Image(
        bitmap = scope.beautyBitmap.asImageBitmap(),
        contentDescription = "Beauty",
        modifier = modifier
            .drawWithContent {
                // Drawing the content first puts the paths above the image rather than under it.
                drawContent()
                // A null path is skipped, so the lip and eyebrow overlays can each be absent on
                // their own.
                scope.beautyLipPath?.let {
                    drawPath(it, Color.Red, alpha = 0.5f)
                }
                scope.beautyEyebrowPath?.let {
                    drawPath(it, Color.Red, alpha = 0.5f)
                }
            })
}
