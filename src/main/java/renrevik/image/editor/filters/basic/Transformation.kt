package renrevik.image.editor.filters.basic

/** A size in whole pixels. */
data class IntegerSize(val width: Int, val height: Int)

/**
 * Turns an image into another; cacheKey names the result for caches.
 */
interface Transformation<Image> {
    val cacheKey: String

    suspend fun transform(input: Image, size: IntegerSize): Image
}
