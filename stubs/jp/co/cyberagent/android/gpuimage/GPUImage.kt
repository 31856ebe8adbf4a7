/*
 * Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), which renders through OpenGL ES and
 * cannot run on this host: the members the editor calls, applying each filter on the CPU in its
 * plainest form (colour matrices, lookups, 3 × 3 kernels, two-image blend modes), so a filtered
 * bitmap differs from its input as the filter says. GLTextureView shows the filtered bitmap.
 */
package jp.co.cyberagent.android.gpuimage

import android.content.Context
import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class GPUImage(private val context: Context) {
    enum class ScaleType { CENTER_INSIDE, CENTER_CROP }

    fun interface ResponseListener<T> {
        fun response(item: T)
    }

    private var filter: GPUImageFilter = GPUImageFilter()
    private var image: Bitmap? = null
    private var view: GLTextureView? = null

    fun setScaleType(scaleType: ScaleType) {
        view?.scaleType = if (scaleType == ScaleType.CENTER_CROP) android.widget.ImageView.ScaleType.CENTER_CROP
        else android.widget.ImageView.ScaleType.FIT_CENTER
    }

    fun setGLTextureView(view: GLTextureView) {
        this.view = view
        requestRender()
    }

    fun setImage(bitmap: Bitmap) {
        image = bitmap
        requestRender()
    }

    fun setFilter(filter: GPUImageFilter) {
        this.filter = filter
        requestRender()
    }

    fun deleteImage() {
        image = null
        view?.setImageBitmap(null)
    }

    /** Shows the image with the filter on the bound view. */
    fun requestRender() {
        val bitmap = image ?: return
        view?.let { it.post { it.setImageBitmap(filter.apply(bitmap)) } }
    }

    fun getBitmapWithFilterApplied(bitmap: Bitmap = image!!): Bitmap = filter.apply(bitmap)

    companion object {
        /** Each filter applied to bitmap in turn; the listener gets every result. */
        fun getBitmapForMultipleFilters(bitmap: Bitmap, filters: List<GPUImageFilter>, listener: ResponseListener<Bitmap>) {
            filters.forEach { listener.response(it.apply(bitmap)) }
        }
    }
}

/** The preview view: an ImageView showing what its GPUImage renders. */
class GLTextureView(context: Context) : android.widget.ImageView(context) {
    init {
        scaleType = ScaleType.FIT_CENTER
    }
}
