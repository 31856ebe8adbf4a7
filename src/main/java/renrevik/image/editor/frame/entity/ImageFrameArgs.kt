/*
 * One decoded frame entry: image and thumbnail paths, two integers and a Coordinate list.
 */
package renrevik.image.editor.frame.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the snake_case JSON keys onto these property names.
 */
@Serializable
data class ImageFrameArgs(
    val id: Int,
    val name: String,
    @SerialName("image_url")
    val imagePath: String,
    @SerialName("image_thumbnail_url")
    val thumbnailPath: String,
    @SerialName("number_frame")
    val numberFrame: Int,
    @SerialName("number_index")
    val numberIndex: Int,
    @SerialName("data_coordinates")
    val coordinateList: List<Coordinate>
)
