/*
 * Shows a blend result as a bitmap with a GPU texture view layered over it, both filling the same
 * box. The Image is emitted before the GLTextureView, so the texture view is drawn on top. The new
 * view is passed to the scope through blendBindView at creation.
 */
package renrevik.image.editor.editor.widget.processimages

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.viewinterop.AndroidView
import jp.co.cyberagent.android.gpuimage.GLTextureView
import renrevik.image.editor.editor.state.scope.BlendStateScope

@Composable
fun BlendImage(
    modifier: Modifier = Modifier, blendStateScope: BlendStateScope
) {
    // Both children fill the box from the top-left corner, so the bitmap and the texture view
    // cover the same area.
    Box(
        modifier = modifier, contentAlignment = Alignment.TopStart
    ) {
        // FillBounds ignores the bitmap's aspect ratio and stretches it to the box.
        Image(
            bitmap = blendStateScope.currentBitmap.asImageBitmap(),
            contentDescription = "image",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        AndroidView(
            factory = { ctx ->
                GLTextureView(ctx).apply {
                    // The factory lambda runs only when the view is created, so the scope receives
                    // this GLTextureView once per view instance.
                    blendStateScope.blendBindView(this)
                }
            }, modifier = Modifier.fillMaxSize()
        )
    }
}
