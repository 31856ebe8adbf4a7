package renrevik.image.aigc.states

import android.graphics.Bitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import renrevik.image.basic.extension.imageToByteArray

// targetSize holds the width in the high 32 bits and the height in the low 32 bits
internal fun scaledImageBytes(srcImage: ImageBitmap, targetSize: Long): ByteArray {
    val image = srcImage.asAndroidBitmap()
    // Example: targetSize = (512L shl 32) or 384L scales to 512 wide by 384 high, with filtering.
    val target = Bitmap.createScaledBitmap(
        image,
        (targetSize shr 32).toInt(),
        (targetSize and 0xffffffffL).toInt(),
        true
    )
    return target.imageToByteArray()
}
