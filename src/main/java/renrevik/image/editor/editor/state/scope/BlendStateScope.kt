/*
 * Lets the user lay a bundled texture image over the current bitmap with a GPUImage blend mode,
 * preview it live and render the result. blendBindView must run first: it attaches the renderer to
 * the view, shows currentBitmap through a pass-through filter and fills both lists once.
 * blendImagePick decodes and crops the chosen overlay, gives it to a blend filter and installs
 * that filter. blendFilterPick then moves the overlay between blend modes. blendCacheBitmap
 * renders the final bitmap off-screen, and blendCancel clears the selection and returns to
 * ImageEditType.Edit.
 */
package renrevik.image.editor.editor.state.scope

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import jp.co.cyberagent.android.gpuimage.GLTextureView
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDifferenceBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSubtractBlendFilter
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.math.roundToInt
import renrevik.image.editor.R
import renrevik.image.editor.editor.state.ImageEditBasicScope
import renrevik.image.editor.editor.state.ImageEditType

interface BlendStateScope : ImageEditBasicScope {

    val blendNoneBitmap: Bitmap
    /**
     * Preview renderer; blendBindView gives it the view, scale type and source image, and the pick
     * and cancel methods only swap its filter.
     */
    val blendGPUImage: GPUImage
    val blendImageList: MutableList<BlendImageValue>
    val blendFilterList: MutableList<BlendFilterValue>
    /**
     * -1 means no overlay is chosen; blendCacheBitmap treats only this value as "none".
     */
    var blendImageIndex: Int
    var blendFilterIndex: Int

    var blendAlpha: Float

    /**
     * Builds the bitmap to keep by running currentBitmap through the selected blend filter outside
     * the preview. It returns currentBitmap unchanged when no overlay is chosen or when
     * blendFilterIndex has no entry in the list.
     */
    suspend fun blendCacheBitmap(): Bitmap {
        if (blendImageIndex == -1) return currentBitmap

        return blendFilterList.getOrNull(blendFilterIndex)?.gpuImageFilter?.let {
            // Bridges the callback-based GPUImage API into a suspend call: the coroutine waits
            // until the callback resumes it with the rendered bitmap.
            suspendCancellableCoroutine { continuation ->
                GPUImage.getBitmapForMultipleFilters(
                    currentBitmap,
                    listOf(it)
                ) { bitmap ->
                    continuation.resume(bitmap)
                }
            }
        } ?: currentBitmap
    }

    fun blendCancel() {
        blendImageIndex = -1
        // Index 1 is the same default that blendImagePick uses, the second entry of the list built
        // in blendFilterListReset.
        blendFilterIndex = 1
        // A plain GPUImageFilter passes the image through unchanged, so the preview shows
        // currentBitmap with no overlay.
        blendGPUImage.setFilter(GPUImageFilter())
        processType = ImageEditType.Edit
    }

    /**
     * Changes the blend mode but keeps the overlay by copying the overlay bitmap from the old
     * filter to the new one. If the stored index has no filter, nothing changes. If the new index
     * has none, the index is still saved but the preview keeps the old filter.
     */
    fun blendFilterPick(index: Int) {
        val oldFilter = blendFilterList.getOrNull(blendFilterIndex)?.gpuImageFilter ?: return
        blendFilterIndex = index
        val currentFilter = blendFilterList.getOrNull(blendFilterIndex)?.gpuImageFilter ?: return
        currentFilter.setBitmap(oldFilter.bitmap)
        blendGPUImage.setFilter(currentFilter)
    }

    fun blendImagePick(index: Int) {
        // With no rememberScope, nothing happens, not even the index update.
        rememberScope?.launch {
            blendImageIndex = index
            val currentImage = blendImageList.getOrNull(blendImageIndex)
            // An index outside the list, such as -1, deselects the overlay, and the preview goes
            // back to pass-through.
            if (currentImage == null) {
                blendGPUImage.setFilter(GPUImageFilter())
                return@launch
            }
            // Each new overlay starts on the filter at index 1, whatever mode was chosen before.
            blendFilterIndex = 1
            val currentFilter = blendFilterList.getOrNull(blendFilterIndex) ?: return@launch
            // Width-to-height ratio of the photo, used as the crop target; the photo's height must
            // be non-zero.
            val ratio = currentBitmap.width / currentBitmap.height.toFloat()
            var bitmap = BitmapFactory.decodeResource(context.resources, currentImage.imageRes)
            // Center-crop the overlay to the aspect ratio of the current image
            bitmap = if (ratio >= bitmap.width / bitmap.height.toFloat()) {
                val cropHeight = (bitmap.width / ratio).roundToInt()
                Bitmap.createBitmap(bitmap, 0, (bitmap.height - cropHeight) / 2, bitmap.width, cropHeight)
            } else {
                val cropWidth = (bitmap.height * ratio).roundToInt()
                Bitmap.createBitmap(bitmap, (bitmap.width - cropWidth) / 2, 0, cropWidth, bitmap.height)
            }
            currentFilter.gpuImageFilter.apply {
                // The cropped overlay becomes the filter's second input; the first input is the
                // image set on blendGPUImage.
                setBitmap(bitmap)
            }
            blendGPUImage.setFilter(currentFilter.gpuImageFilter)
        }
    }

    fun blendBindView(view: GLTextureView) {
        blendGPUImage.apply {
            setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
            setGLTextureView(view)
            setImage(currentBitmap)
            setFilter(GPUImageFilter())
        }
        // Both lists are filled only when empty, so a second bind keeps the same filter instances
        // and any overlay bitmap already set on them.
        blendImageListReset()
        blendFilterListReset()
    }

    private fun blendImageListReset() {
        if (blendImageList.isEmpty()) {
            blendImageList.addAll(
                listOf(
                    BlendImageValue(
                        "金灿",
                        R.drawable.imgly_overlay_golden_thumb,
                        R.drawable.imgly_overlay_golden
                    ),
                    BlendImageValue(
                        "漏光",
                        R.drawable.imgly_overlay_lightleak1_thumb,
                        R.drawable.imgly_overlay_lightleak1
                    ),
                    BlendImageValue(
                        "木材",
                        R.drawable.imgly_overlay_mosaic_thumb,
                        R.drawable.imgly_overlay_mosaic
                    ),
                    BlendImageValue(
                        "纸质",
                        R.drawable.imgly_overlay_paper_thumb,
                        R.drawable.imgly_overlay_paper
                    ),
                    BlendImageValue(
                        "雨水",
                        R.drawable.imgly_overlay_rain_thumb,
                        R.drawable.imgly_overlay_rain
                    ),
                    BlendImageValue(
                        "丰收",
                        R.drawable.imgly_overlay_vintage_thumb,
                        R.drawable.imgly_overlay_vintage
                    )
                )
            )
        }
    }

    /**
     * List order sets the indices, so index 1, the default used in blendCancel and blendImagePick,
     * is the Lighten blend.
     */
    private fun blendFilterListReset() {
        if (blendFilterList.isEmpty()) {
            blendFilterList.addAll(
                listOf(
                    BlendFilterValue("Normal", gpuImageFilter = GPUImageNormalBlendFilter()),
                    BlendFilterValue("Lighten", gpuImageFilter = GPUImageLightenBlendFilter()),
                    BlendFilterValue("Difference", gpuImageFilter = GPUImageDifferenceBlendFilter()),
                    BlendFilterValue("Color Burn", gpuImageFilter = GPUImageColorBurnBlendFilter()),
                    BlendFilterValue("Color Doge", gpuImageFilter = GPUImageColorDodgeBlendFilter()),
                    BlendFilterValue("Darken", gpuImageFilter = GPUImageDarkenBlendFilter()),
                    BlendFilterValue("Dissolve", gpuImageFilter = GPUImageDissolveBlendFilter()),
                    BlendFilterValue("Exclusion", gpuImageFilter = GPUImageExclusionBlendFilter()),
                    BlendFilterValue("Hard Light", gpuImageFilter = GPUImageHardLightBlendFilter()),
                    BlendFilterValue("Add", gpuImageFilter = GPUImageAddBlendFilter()),
                    BlendFilterValue("Divide", gpuImageFilter = GPUImageDivideBlendFilter()),
                    BlendFilterValue("Multiply", gpuImageFilter = GPUImageMultiplyBlendFilter()),
                    BlendFilterValue("Overlay", gpuImageFilter = GPUImageOverlayBlendFilter()),
                    BlendFilterValue("Screen", gpuImageFilter = GPUImageScreenBlendFilter()),
                    BlendFilterValue("Alpha", gpuImageFilter = GPUImageAlphaBlendFilter()),
                    BlendFilterValue("Color", gpuImageFilter = GPUImageColorBlendFilter()),
                    BlendFilterValue("Saturation", gpuImageFilter = GPUImageSaturationBlendFilter()),
                    BlendFilterValue("Luminosity", gpuImageFilter = GPUImageLuminosityBlendFilter()),
                    BlendFilterValue("Linear Burn", gpuImageFilter = GPUImageLinearBurnBlendFilter()),
                    BlendFilterValue("Soft Light", gpuImageFilter = GPUImageSoftLightBlendFilter()),
                    BlendFilterValue("Subtract", gpuImageFilter = GPUImageSubtractBlendFilter())
                )
            )
        }
    }

}
