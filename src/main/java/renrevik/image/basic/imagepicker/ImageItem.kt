package renrevik.image.basic.imagepicker

import android.net.Uri

/**
 * 图片项目数据
 *
 * @property id The ID of image
 * @property index The index of image
 * @property uri The URI of image
 * @property displayName The display name of image
 * @property folder The folder of image
 * @property addDate The addition date of image
 */
data class ImageItem(
    val id: Long,
    val index: Int,
    val uri: Uri,
    val displayName: String,
    val folder: String,
    val addDate: String,
)
