/*
 * Previews GPU filters on the current bitmap and supplies the filtered result. changeFilterIndex
 * selects a filter from filterPreviewList and renders filterBitmap at once. Index 0 means no
 * filter: both export and cancel treat it that way.
 */
package renrevik.image.editor.editor.state.scope

import android.graphics.Bitmap
import androidx.compose.runtime.Stable
import jp.co.cyberagent.android.gpuimage.GPUImage
import renrevik.image.editor.editor.filter.ImageFilter
import renrevik.image.editor.editor.state.ImageEditType

@Stable
interface FilterStateScope {
    val filterPreviewList: List<ImageFilter>

    val filterImage: GPUImage

    var currentBitmap: Bitmap

    var processType: ImageEditType

    var filterIndex: Int

    var filterBitmap: Bitmap

    fun changeFilterIndex(index: Int) {
        filterIndex = index
        // An index outside filterPreviewList throws before any state except filterIndex changes.
        val filter = filterPreviewList[index].filter
        filterImage.setFilter(filter)
        filterBitmap = filterImage.getBitmapWithFilterApplied(currentBitmap)
    }

    fun filterCacheBitmap(): Bitmap {
        return if (filterIndex == 0) {
            currentBitmap
        } else {
            filterBitmap
        }
    }

    fun filterCancel() {
        // filterBitmap and the GPUImage filter keep their last values.
        filterIndex = 0
        processType = ImageEditType.Edit
    }
}
