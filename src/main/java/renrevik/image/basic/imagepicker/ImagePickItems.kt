/*
 * Sealed item type with two cases: Head holds text, Image holds a Uri and id.
 */
package renrevik.image.basic.imagepicker

import android.net.Uri

sealed class ImagePickItems {
    data class Head(val text: String) : ImagePickItems()
    data class Image(val uri: Uri, val id: Long) : ImagePickItems()
}
