package renrevik.image.basic.imagepicker

import android.net.Uri

/**
 * An entry is either a Head holding text or an Image holding a Uri and an id.
 */
sealed class ImagePickerItem {
    data class Head(
        val text: String,
    ) : ImagePickerItem()

    data class Image(
        val uri: Uri,
        val id: Long,
    ) : ImagePickerItem()
}
