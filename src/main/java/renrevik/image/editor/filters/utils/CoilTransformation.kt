/*
 * Adapts the program's Bitmap transformation to Coil's Transformation so it can be added to an
 * image request. The cache key passes through unchanged, and Coil's Size becomes an IntegerSize
 * before the call.
 */
package renrevik.image.editor.filters.utils

import android.graphics.Bitmap
import coil3.size.Size
import coil3.size.pxOrElse
import renrevik.image.editor.filters.basic.IntegerSize
import renrevik.image.editor.filters.basic.Transformation

/** The transformation as Coil's, for image requests. */
fun Transformation<Bitmap>.toCoil(): coil3.transform.Transformation {
    val transformation = this
    return object : coil3.transform.Transformation() {
        override val cacheKey: String = transformation.cacheKey

        /**
         * A dimension Coil leaves undefined falls back to the input bitmap's own width or height.
         */
        override suspend fun transform(input: Bitmap, size: Size): Bitmap = transformation.transform(
            input,
            IntegerSize(size.width.pxOrElse { input.width }, size.height.pxOrElse { input.height })
        )
    }
}
