/*
 * Replaces only the shown bitmap, leaving the base image and cache index unchanged.
 */
package renrevik.image.editor.filters.states

import android.graphics.Bitmap

suspend fun ImageFiltersState.storeRememberedBitmap(bitmap: Bitmap) {
    currentImageBitmap = bitmap
}
