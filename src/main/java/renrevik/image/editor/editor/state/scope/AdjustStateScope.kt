/*
 * Runs the adjust step: a GPUImage preview is bound to a GLTextureView showing currentBitmap, and
 * choosing an item appends that item's shared filter to adjustGPUImageFilterList, which is wrapped
 * in a GPUImageFilterGroup so effects stack in first-chosen order. Slider moves write into the
 * selected item's filter and request a redraw, and adjustCacheBitmap renders the same group onto
 * currentBitmap off screen when an item differs from its default.
 */
package renrevik.image.editor.editor.state.scope

import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.GLTextureView
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.math.abs
import renrevik.image.editor.editor.state.ImageEditType

/**
 * 使用 [GPUImage] 来进行图片调节
 * */
interface AdjustStateScope {
    var processType: ImageEditType

    val adjustGpuImage: GPUImage

    var adjustValue: Float

    var adjustIndex: Int

    var adjustValueRange: ClosedFloatingPointRange<Float>

    val adjustFilterList: ArrayList<AdjustImageFilter>

    /**
     * Filters of the items chosen so far, in first-chosen order, which is the order the group
     * applies them.
     */
    val adjustGPUImageFilterList: ArrayList<GPUImageFilter>

    /** 缓存 */
    var currentBitmap: Bitmap

    /** 作为底图 */

    fun adjustBindView(view: GLTextureView) {
        adjustGpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
        adjustGpuImage.setGLTextureView(view)
        // The preview shows currentBitmap as it stood at binding, and starts with the pass-through
        // filter and every item at its default.
        adjustGpuImage.setImage(currentBitmap)
        // 重置
        filterGroupReset()
    }

    /** 选择调节项 */
    fun adjustChangeFilter(index: Int) {
        adjustIndex = index
        val filter = adjustFilterList[index]
        // Choosing an item that is already in the group restores its stored currentValue and range
        // to the slider.
        updateFilterGroup(filter)
        adjustValue = filter.currentValue
        adjustValueRange = filter.rangeFloat
    }

    /** 按顺序更新调节项，施加效果顺着调节 */
    private fun updateFilterGroup(adjustFilter: AdjustImageFilter) {
        val filter = adjustFilter.filter
        // An item chosen again keeps its place, so choosing Contrast, then Brightness, then
        // Contrast again leaves the group as contrast then brightness.
        if (filter in adjustGPUImageFilterList.map { it }) {
            return
        }
        adjustGPUImageFilterList.add(filter)
        // 更新过滤器组
        adjustGpuImage.setFilter(GPUImageFilterGroup(adjustGPUImageFilterList))
    }

    /** 调节强度 */
    fun adjustChangeValue(value: Float) {
        // Throws while adjustIndex is -1, so adjustChangeFilter must run first.
        val filter = adjustFilterList[adjustIndex]
        // Storing the value on the shared item keeps it when the user switches items and back, and
        // lets adjustCacheBitmap see the change.
        filter.currentValue = value
        adjustValue = filter.currentValue
        when (val currentFilter = filter.filter) {
            is GPUImageBrightnessFilter -> {
                currentFilter.setBrightness(value)
            }
            is GPUImageContrastFilter -> {
                currentFilter.setContrast(value)
            }
            is GPUImageSharpenFilter -> {
                currentFilter.setSharpness(value)
            }
            is GPUImageHighlightShadowFilter -> {
                // One slider drives two parameters. For example, 0.4 gives highlights 0.6 and
                // shadows 0, while -0.4 gives highlights 1 and shadows 0.4. Exactly 0 leaves both
                // neutral (shadows 0, highlights 1), as reset() does.
                if (value > 0) {
                    currentFilter.setShadows(0f)
                    currentFilter.setHighlights(1f - value)
                } else {
                    currentFilter.setHighlights(1f)
                    currentFilter.setShadows(abs(value))
                }
            }
            is GPUImageExposureFilter -> {
                currentFilter.setExposure(value)
            }
            is GPUImageGammaFilter -> {
                currentFilter.setGamma(value)
            }
            is GPUImageWhiteBalanceFilter -> {
                currentFilter.setTemperature(value)
            }
            is GPUImageHueFilter -> {
                currentFilter.setHue(value)
            }
            is GPUImageSaturationFilter -> {
                currentFilter.setSaturation(value)
            }
        }
        adjustGpuImage.requestRender()
    }

    /** 缓存已有调节项图片 */
    suspend fun adjustCacheBitmap(): Bitmap {
        if (adjustFilterList.isEmpty()) {
            return currentBitmap
        }

        // 通过对比几个参数值查看是否存在调节项
        adjustFilterList.forEach { itemFilter ->
            if (itemFilter.currentValue == itemFilter.defValue) {
                // 无修改过直接进入下一项
                return@forEach
            }

            // The first item found away from its default is enough: one render of the whole group
            // covers every changed item, and the coroutine suspends until the listener hands back
            // the filtered bitmap.
            return suspendCancellableCoroutine { continuation ->
                GPUImage.getBitmapForMultipleFilters(currentBitmap,
                    listOf(GPUImageFilterGroup(adjustGPUImageFilterList)),
                    object : GPUImage.ResponseListener<Bitmap> {
                        override fun response(bitmap: Bitmap) {
                            continuation.resume(bitmap)
                        }
                    })
            }
        }

        // 已有调节项但无修改过, 仍返回当前编辑的图片
        return currentBitmap
    }

    /** 取消选择 */
    fun adjustCancel() {
        adjustIndex = -1
        adjustValue = 0.5f
        filterGroupReset()
        // Unlike adjustReset, this also drops the preview's image and returns to
        // ImageEditType.Edit, so adjustBindView has to set the image again.
        adjustGpuImage.deleteImage()
        processType = ImageEditType.Edit
    }

    /** 重置 */
    fun adjustReset() {
        adjustIndex = -1
        adjustValue = 0.5f
        filterGroupReset()
        // The image stays bound and is redrawn through the pass-through filter while the adjust
        // step stays open.
        adjustGpuImage.requestRender()
    }

    /** 调节重置 */
    private fun filterGroupReset() {
        // Clearing the list lets later choices build a new order, and AdjustImageFilter.reset
        // keeps stale values from returning when an item is chosen again.
        adjustGPUImageFilterList.clear()
        adjustGpuImage.setFilter(GPUImageFilter())
        AdjustImageFilter.reset()
    }
}
