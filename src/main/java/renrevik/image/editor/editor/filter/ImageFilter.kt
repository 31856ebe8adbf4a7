/*
 * Bundles a GPUImage filter with its display name and a bitmap previewing that filter.
 */
package renrevik.image.editor.editor.filter

import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

data class ImageFilter(
    val name: String = "",
    val filter: GPUImageFilter,
    val previewBitmap: Bitmap
)
