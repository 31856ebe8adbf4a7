/*
 * Serializable JSON root holding a count plus wrapped ImageFrameArgs entries.
 */
package renrevik.image.editor.frame.entity

import kotlinx.serialization.Serializable

@Serializable
data class ImageFrameAll(
    val count: Int,
    val results: List<ImageFrameArgs>
)
