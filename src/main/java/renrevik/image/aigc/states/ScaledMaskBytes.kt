package renrevik.image.aigc.states

import android.graphics.Bitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import renrevik.image.basic.extension.imageToByteArray

// targetSize holds the width in the high 32 bits and the height in the low 32 bits
internal fun scaledMaskBytes(maskBitmap: ImageBitmap, targetSize: Long): ByteArray {
    val mask = maskBitmap.asAndroidBitmap()
    // Same unpacking as scaledImageBytes: width comes from the high half and height from the low
    // half.
    val target = Bitmap.createScaledBitmap(
        mask,
        (targetSize shr 32).toInt(),
        (targetSize and 0xffffffffL).toInt(),
        true
    )
    return target.imageToByteArray(quality = 30)
}
