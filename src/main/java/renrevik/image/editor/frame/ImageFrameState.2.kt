package renrevik.image.editor.frame

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import java.io.IOException
import renrevik.common.basic.logger.Logger
import renrevik.common.basic.logger.RenrevikLogger

/**
 * Keep the assigned logger.
 */
private val logger: Logger = RenrevikLogger.logger { }

fun Context.assetToImageBitmap(assetPath: String): ImageBitmap {
    val inputStream = assets.open(assetPath)
    val bitmap = BitmapFactory.decodeStream(inputStream)
    // decodeStream returns null when the asset is not a decodable image, so the !! turns that into
    // a NullPointerException.
    return bitmap!!.asImageBitmap()
}

@Throws(IOException::class)
fun Context.uriToImageBitmap(uri: Uri): ImageBitmap {
    // ImageDecoder exists only from API 28 (P). Older devices fall back to MediaStore.getBitmap.
    val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(this.contentResolver, uri))
    } else {
        MediaStore.Images.Media.getBitmap(this.contentResolver, uri)
    }

    return bitmap!!.asImageBitmap()
}

@Composable
fun rememberImageFrameState(index: Int): ImageFrameState {
    val context = LocalContext.current
    // remember has no keys, so the state keeps the first context and index even if a later call
    // passes another index.
    return remember {
        ImageFrameState(context, index)
    }
}
