/*
 * These Context and IntSize extensions decode images from content URIs, cache bitmaps or raw bytes
 * as files, and save images into the shared MediaStore image collection. Decoding uses
 * ImageDecoder on API 28 and above and the deprecated MediaStore getter below that, then
 * optionally scales with scaleToInclude. cacheBitmap and cacheImageBytes return absolute paths
 * that downloadCacheImage can later copy into MediaStore. The save functions use the UPQ flag to
 * pick the collection URI. On API 29 and above they also mark the new row pending while bytes are
 * written.
 */
package renrevik.image.basic.extension

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntSize
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * True on API 29 (Q) and above, where a named storage volume and the IS_PENDING column are
 * available.
 */
private val UPQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

/**
 * A null MIME type from the resolver yields false.
 */
fun Context.uriIsImage(uri: Uri) = contentResolver.getType(uri)?.startsWith("image/") == true

/**
 * Dispatchers.Main.immediate runs the toast at once when the caller is already on the main thread,
 * instead of posting it.
 */
suspend fun Context.suspendToast(msg: String) = withContext(Dispatchers.Main.immediate) {
    Toast.makeText(this@suspendToast, msg, Toast.LENGTH_SHORT).show()
}

/**
 * Any failure, such as a missing file or a denied permission, becomes null.
 */
fun Context.tryOpenInputStream(uri: Uri): InputStream? = try {
    contentResolver.openInputStream(uri)
} catch (_: Throwable) {
    null
}

/**
 * Two streams are opened because ExifInterface consumes the first. If either open fails, the
 * result is IntSize.Zero.
 */
fun Context.getImageSizeFromUri(imageUri: Uri): IntSize {
    val orientation = tryOpenInputStream(imageUri)?.use {
        ExifInterface(it).getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
    } ?: return IntSize.Zero
    val stream = tryOpenInputStream(imageUri) ?: return IntSize.Zero
    val options = BitmapFactory.Options()
    // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so
    // decodeStream's return value is ignored.
    options.inJustDecodeBounds = true
    stream.use { BitmapFactory.decodeStream(it, null, options) }
    // Rotated EXIF orientations swap width and height
    return when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90,
        ExifInterface.ORIENTATION_ROTATE_270 -> {
            // For example, a 4000x3000 stored image tagged ROTATE_90 reports 3000x4000.
            IntSize(options.outHeight, options.outWidth)
        }
        else -> {
            IntSize(options.outWidth, options.outHeight)
        }
    }
}

/**
 * Scales up or down by the smaller of the two axis ratios, so the result is the largest size with
 * the same aspect ratio that fits the box. For example, 4000x3000 into 1080x1080 gives min(0.27,
 * 0.36) = 0.27, which yields 1080x810.
 */
fun IntSize.scaleToInclude(boxSize: IntSize): IntSize {
    val imageWidth = width.toFloat()
    val imageHeight = height.toFloat()
    val boxScale = min(
        (boxSize.width / imageWidth),
        (boxSize.height / imageHeight)
    )
    return IntSize(
        width = (imageWidth * boxScale).roundToInt(),
        height = (imageHeight * boxScale).roundToInt()
    )
}

/**
 * The full image is decoded before scaling. Because scaleToInclude also enlarges, an image smaller
 * than limitBoxSize is scaled up to fill it. ImageDecoder's default allocation may yield a
 * hardware bitmap.
 */
fun Context.uriToBitmap(uri: Uri, limitBoxSize: IntSize? = null): Bitmap {
    val bitmap: Bitmap = if (Build.VERSION.SDK_INT >= 28) {
        val source = ImageDecoder.createSource(contentResolver, uri)
        ImageDecoder.decodeBitmap(source)
    } else {
        @Suppress("Deprecation")
        MediaStore.Images.Media.getBitmap(contentResolver, uri)
    }
    return if (limitBoxSize != null) {
        val imageSize = IntSize(bitmap.width, bitmap.height)
        val finalSize = imageSize.scaleToInclude(limitBoxSize)
        Bitmap.createScaledBitmap(bitmap, finalSize.width, finalSize.height, true)
    } else {
        bitmap
    }
}

/**
 * Copying to a mutable ARGB_8888 bitmap gives a software bitmap whose pixels can be read and drawn
 * onto.
 */
fun Context.uriToNoHardwareBitmap(uri: Uri, boxSize: IntSize? = null): Bitmap =
    uriToBitmap(uri, boxSize).copy(Bitmap.Config.ARGB_8888, true)

/**
 * Unlike uriToBitmap, this only shrinks: an image that already fits maxSize is wrapped as is.
 */
fun Context.uriToImageBitmapByMaxSize(uri: Uri, maxSize: IntSize): ImageBitmap {
    val bitmap: Bitmap = if (Build.VERSION.SDK_INT >= 28) {
        val source = ImageDecoder.createSource(contentResolver, uri)
        ImageDecoder.decodeBitmap(source)
    } else {
        @Suppress("Deprecation")
        MediaStore.Images.Media.getBitmap(contentResolver, uri)
    }
    if (bitmap.width <= maxSize.width && bitmap.height <= maxSize.height) {
        return bitmap.asImageBitmap()
    }
    val finalSize = IntSize(bitmap.width, bitmap.height).scaleToInclude(maxSize)
    return Bitmap.createScaledBitmap(bitmap, finalSize.width, finalSize.height, true).asImageBitmap()
}

fun Context.uriToImageBitmapBySize(uri: Uri, size: IntSize): Bitmap {
    val bitmap: Bitmap = if (Build.VERSION.SDK_INT >= 28) {
        val source = ImageDecoder.createSource(contentResolver, uri)
        ImageDecoder.decodeBitmap(source)
    } else {
        @Suppress("Deprecation")
        MediaStore.Images.Media.getBitmap(contentResolver, uri)
    }
    // Scales to exactly the given size, so the aspect ratio is not preserved.
    return Bitmap.createScaledBitmap(bitmap, size.width, size.height, true)
}

/**
 * Writes a lossless PNG to the external cache under a millisecond timestamp name. Two calls in the
 * same millisecond target the same file, and the later write truncates the earlier one.
 */
fun Context.cacheBitmap(bitmap: Bitmap): String {
    val imageFile = File(
        externalCacheDir,
        "PS_CACHE_${System.currentTimeMillis()}.png"
    )
    if (!imageFile.isFile) imageFile.createNewFile()
    FileOutputStream(imageFile).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return imageFile.absolutePath
}

/**
 * The extension is appended after a dot, so it is passed without one (for example "jpg").
 * downloadCacheImage later reuses it as the saved file's extension.
 */
fun Context.cacheImageBytes(bytes: ByteArray, extension: String): String {
    val imageFile = File(
        externalCacheDir,
        "PS_CACHE_${System.currentTimeMillis()}.$extension"
    )
    if (!imageFile.isFile) imageFile.createNewFile()
    FileOutputStream(imageFile).use { it.write(bytes) }
    return imageFile.absolutePath
}

/**
 * The intent sends a one-element list, and its MIME type is always image/png whatever the file's
 * real format.
 */
fun Context.shareImage(uri: Uri) {
    val intent = Intent().apply {
        action = Intent.ACTION_SEND_MULTIPLE
        putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(uri))
        type = "image/png"
    }
    startActivity(
        Intent.createChooser(intent, "分享编辑图片")
    )
}

/**
 * Inserts an empty row named *.jpg and writes no pixels, so the caller must write image data to
 * the returned URI. It throws when the insert returns null.
 */
fun Context.createNewImageUri(displayName: String? = null): Uri {
    val collection = if (UPQ) {
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    } else {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }
    val contentValues = ContentValues().apply {
        // A null or blank name falls back to PS followed by the current milliseconds.
        if (displayName.isNullOrBlank().not()) {
            put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "${displayName}.jpg")
        } else {
            put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "PS${System.currentTimeMillis()}.jpg")
        }
    }
    return contentResolver.insert(collection, contentValues) ?: throw Throwable("Create New Image Uri Error")
}

fun Context.downloadImage(currentBitmap: Bitmap, displayName: String? = null): Uri {
    val collection = if (UPQ) {
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    } else {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }
    val contentValues = ContentValues().apply {
        if (displayName.isNullOrBlank().not()) {
            put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "${displayName}.png")
        } else {
            put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "PS${System.currentTimeMillis()}.png")
        }
        // A pending row stays hidden from other apps until IS_PENDING is reset after the write.
        if (UPQ) put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
    }
    val uri = contentResolver.insert(collection, contentValues)
        ?: throw Throwable("Save Image Error")
    contentResolver.openFileDescriptor(uri, "w", null)?.use {
        currentBitmap.compress(
            Bitmap.CompressFormat.PNG,
            100,
            FileOutputStream(it.fileDescriptor)
        )
    }
    if (UPQ) {
        // Clearing first makes the update change only IS_PENDING and leaves the display name
        // untouched.
        contentValues.clear()
        contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
        contentResolver.update(uri, contentValues, null, null)
    }
    return uri
}

/**
 * Copies a cached file byte for byte into a new shared image. The display name reuses the cache
 * file's extension, so the saved name matches the cached format.
 */
fun Context.downloadCacheImage(cache: String, displayName: String? = null): Uri {
    val collection = if (UPQ) {
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    } else {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }
    val cacheFile = File(cache)
    val contentValues = ContentValues().apply {
        if (displayName.isNullOrBlank().not()) {
            put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "${displayName}.${cacheFile.extension}")
        } else {
            put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "PS${System.currentTimeMillis()}.${cacheFile.extension}")
        }
        if (UPQ) put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
    }
    val uri = contentResolver.insert(collection, contentValues)
        ?: throw Throwable("Save Image Error")
    contentResolver.openFileDescriptor(uri, "w", null)?.use {
        FileOutputStream(it.fileDescriptor).write(
            cacheFile.readBytes()
        )
    }
    if (UPQ) {
        contentValues.clear()
        contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
        contentResolver.update(uri, contentValues, null, null)
    }
    return uri
}
