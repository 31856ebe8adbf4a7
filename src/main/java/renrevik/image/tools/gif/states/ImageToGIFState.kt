package renrevik.image.tools.gif.states

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberImageToGIFState(
    imageUris: List<Uri>
): ImageToGIFState {
    val context = LocalContext.current
    return remember { ImageToGIFState(context, imageUris) }
}

/**
 * Result has this bitmap's size; overlay is drawn unscaled at top-left after it, so it sits on top
 * and edges past bounds are clipped.
 */
internal fun Bitmap.overlay(overlay: Bitmap): Bitmap {
    val bmOverlay: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmOverlay)
    canvas.drawBitmap(this, Matrix(), null)
    canvas.drawBitmap(overlay, 0f, 0f, null)
    return bmOverlay
}
