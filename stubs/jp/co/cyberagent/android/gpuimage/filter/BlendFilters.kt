/* Stand-in for GPUImage's two-image blend filters (see ../GPUImage.kt): the blend modes per channel. */
package jp.co.cyberagent.android.gpuimage.filter

import android.graphics.Color
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class GPUImageNormalBlendFilter : GPUImageTwoInputFilter()
class GPUImageAddBlendFilter : GPUImageTwoInputFilter() { override fun blend(base: Float, overlay: Float) = base + overlay }
class GPUImageSubtractBlendFilter : GPUImageTwoInputFilter() { override fun blend(base: Float, overlay: Float) = base - overlay }
class GPUImageMultiplyBlendFilter : GPUImageTwoInputFilter() { override fun blend(base: Float, overlay: Float) = base * overlay }
class GPUImageScreenBlendFilter : GPUImageTwoInputFilter() { override fun blend(base: Float, overlay: Float) = 1 - (1 - base) * (1 - overlay) }
class GPUImageDarkenBlendFilter : GPUImageTwoInputFilter() { override fun blend(base: Float, overlay: Float) = min(base, overlay) }
class GPUImageLightenBlendFilter : GPUImageTwoInputFilter() { override fun blend(base: Float, overlay: Float) = max(base, overlay) }
class GPUImageDifferenceBlendFilter : GPUImageTwoInputFilter() { override fun blend(base: Float, overlay: Float) = abs(base - overlay) }
class GPUImageExclusionBlendFilter : GPUImageTwoInputFilter() { override fun blend(base: Float, overlay: Float) = base + overlay - 2 * base * overlay }
class GPUImageDivideBlendFilter : GPUImageTwoInputFilter() { override fun blend(base: Float, overlay: Float) = if (overlay == 0f) 1f else base / overlay }
class GPUImageLinearBurnBlendFilter : GPUImageTwoInputFilter() { override fun blend(base: Float, overlay: Float) = base + overlay - 1 }
class GPUImageColorBurnBlendFilter : GPUImageTwoInputFilter() { override fun blend(base: Float, overlay: Float) = if (overlay == 0f) 0f else 1 - (1 - base) / overlay }
class GPUImageColorDodgeBlendFilter : GPUImageTwoInputFilter() { override fun blend(base: Float, overlay: Float) = if (overlay >= 1f) 1f else base / (1 - overlay) }
class GPUImageOverlayBlendFilter : GPUImageTwoInputFilter() {
    override fun blend(base: Float, overlay: Float) = if (base < 0.5f) 2 * base * overlay else 1 - 2 * (1 - base) * (1 - overlay)
}
class GPUImageHardLightBlendFilter : GPUImageTwoInputFilter() {
    override fun blend(base: Float, overlay: Float) = if (overlay < 0.5f) 2 * base * overlay else 1 - 2 * (1 - base) * (1 - overlay)
}
class GPUImageSoftLightBlendFilter : GPUImageTwoInputFilter() {
    override fun blend(base: Float, overlay: Float) = (1 - 2 * overlay) * base * base + 2 * overlay * base
}
class GPUImageAlphaBlendFilter(private val mix: Float = 0.5f) : GPUImageTwoInputFilter() {
    override fun blend(base: Float, overlay: Float) = base + (overlay - base) * mix
}
class GPUImageDissolveBlendFilter(private val mix: Float = 0.5f) : GPUImageTwoInputFilter() {
    override fun blend(base: Float, overlay: Float) = base + (overlay - base) * mix
}

/** Blends that take hue, saturation or lightness from one image and the rest from the other. */
abstract class HslBlend : GPUImageTwoInputFilter() {
    abstract fun mix(base: FloatArray, overlay: FloatArray): FloatArray

    override fun blendPixel(base: Int, overlay: Int): Int {
        // The mixes work in HSV. Color and Saturation keep the base's HSV value, and Luminosity
        // takes the overlay's. The library's blends keep or set luminance (weighted RGB) instead,
        // so the resulting colours differ.
        val b = FloatArray(3).also { Color.colorToHSV(base, it) }
        val o = FloatArray(3).also { Color.colorToHSV(overlay, it) }
        val mixed = Color.HSVToColor(mix(b, o))
        return super.blendPixel(base, (overlay and 0xFF000000.toInt()) or (mixed and 0xFFFFFF))
    }
}

class GPUImageColorBlendFilter : HslBlend() { override fun mix(base: FloatArray, overlay: FloatArray) = floatArrayOf(overlay[0], overlay[1], base[2]) }
class GPUImageSaturationBlendFilter : HslBlend() { override fun mix(base: FloatArray, overlay: FloatArray) = floatArrayOf(base[0], overlay[1], base[2]) }
class GPUImageLuminosityBlendFilter : HslBlend() { override fun mix(base: FloatArray, overlay: FloatArray) = floatArrayOf(base[0], base[1], overlay[2]) }
