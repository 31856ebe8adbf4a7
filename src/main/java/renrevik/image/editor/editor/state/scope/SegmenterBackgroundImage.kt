package renrevik.image.editor.editor.state.scope

/**
 * Thumbnail and content strings for a background entry, with a collage flag that defaults to
 * false.
 */
data class SegmenterBackgroundImage(val thumb: String, val content: String, val isCollage: Boolean = false)
