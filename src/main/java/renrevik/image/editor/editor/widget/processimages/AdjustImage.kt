/*
 * Shows an image being adjusted as a plain bitmap with a GPU texture view stacked over it, both
 * filling the same box. The Box paints the Image first and the GLTextureView second, so the
 * texture view lies on top. The view is handed to the scope once, when it is created, so the scope
 * can drive it.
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
import renrevik.image.editor.editor.state.scope.AdjustStateScope

@Composable
fun AdjustImage(
    modifier: Modifier, adjustStateScope: AdjustStateScope
) {


    // TopStart anchors both children at the same corner, and since each fills the box they overlap
    // exactly.
    Box(
        modifier = modifier, contentAlignment = Alignment.TopStart
    ) {
        // FillBounds stretches the bitmap to the box whatever its aspect ratio, so it covers the
        // same area as the full-size texture view above it.
        Image(
            bitmap = adjustStateScope.currentBitmap.asImageBitmap(),
            contentDescription = "image",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        AndroidView(
            factory = { ctx ->
                GLTextureView(ctx).apply {
                    // The factory runs only when the view is first created, so binding happens
                    // once per view instance and not on every recomposition.
                    adjustStateScope.adjustBindView(this)
                }
            }, modifier = Modifier.fillMaxSize()
        )
    }
}
