package renrevik.image.editor.editor.state.scope

/**
 * A type position and a son position, both -1 by default.
 */
data class SegmenterBackgroundPickPosition(
    val typePosition: Int = -1,
    val sonPosition: Int = -1,
)
