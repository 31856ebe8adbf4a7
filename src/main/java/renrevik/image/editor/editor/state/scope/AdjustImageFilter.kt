/*
 * Defines the nine adjustments the editor offers, each a singleton pairing a label, an icon and
 * one GPUImage filter instance with a slider range, a neutral default and a mutable current value.
 * Each object keeps the same filter instance for the life of the process, so those filters and the
 * current values are state shared by every caller, and AdjustStateScope mutates them as the slider
 * moves. The companion lists the items in display order and puts every filter and current value
 * back to its default.
 */
package renrevik.image.editor.editor.state.scope

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Colorize
import androidx.compose.material.icons.filled.Contrast
import androidx.compose.material.icons.filled.Deblur
import androidx.compose.material.icons.filled.Exposure
import androidx.compose.material.icons.filled.Flare
import androidx.compose.material.icons.filled.InvertColors
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Thermostat
import androidx.compose.material.icons.filled.Tonality
import androidx.compose.ui.graphics.vector.ImageVector
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter

/** 调节图片操作 */
sealed class AdjustImageFilter(
    val name: String,
    val imageVector: ImageVector,
    val filter: GPUImageFilter,
    val rangeFloat: ClosedFloatingPointRange<Float>,
    val defValue: Float,
    var currentValue: Float = defValue
) {
    /** 亮度 */
    data object Brightness : AdjustImageFilter(
        "亮度", Icons.Filled.LightMode,
        GPUImageBrightnessFilter(0f), -1.0f..1.0f, 0f,
    )

    /** 对比度 */
    data object Contrast : AdjustImageFilter(
        "对比", Icons.Filled.Contrast,
        GPUImageContrastFilter(1f), 0f..4.0f, 1f
    )

    /** 饱和度 */
    data object Saturation : AdjustImageFilter(
        "饱和", Icons.Filled.Colorize, GPUImageSaturationFilter(1f),
        0f..2.0f, 1f
    )

    /** 锐化 */
    data object Sharpen : AdjustImageFilter(
        "锐化", Icons.Filled.Deblur, GPUImageSharpenFilter(0f),
        -4f..4f, 0f
    )

    /** 过暗过亮 */
    data object Shadow : AdjustImageFilter(
        "阴影", Icons.Filled.Tonality, GPUImageHighlightShadowFilter(0f, 1f),
        -1f..1f, 0f
    )

    /** 曝光 */
    data object Exposure : AdjustImageFilter(
        "曝光", Icons.Filled.Exposure, GPUImageExposureFilter(0f),
        -10f..10f, 0f
    )

    /** 伽马线 */
    data object Gamma : AdjustImageFilter(
        "伽马", Icons.Filled.Flare, GPUImageGammaFilter(1f),
        0f..3f, 1f
    )

    /** 色温 */
    data object WhiteBalance : AdjustImageFilter(
        "色温", Icons.Filled.Thermostat, GPUImageWhiteBalanceFilter(5000f, 0f),
        2000f..8000f, 5000f
    )

    /** 色调 */
    data object Hue : AdjustImageFilter(
        "色调", Icons.Filled.InvertColors, GPUImageHueFilter(0f),
        0f..360f, 0f
    )

    companion object {
        /** 可以使用的GPUImageFilter */
        fun getAdjustFilterList(): ArrayList<AdjustImageFilter> {
            // A new list is built on each call, but its entries are always the same nine objects,
            // so a change to an item's filter or currentValue is seen through every list; this
            // order is the order adjustIndex refers to.
            return arrayListOf(
                Brightness, Contrast, Saturation, Sharpen, Shadow,
                Exposure, Gamma, WhiteBalance, Hue
            )
        }

        /** 重置调节参数 */
        fun reset() {
            // Pushing defValue into the filter is needed as well as resetting currentValue,
            // because the filter instance keeps whatever value the last slider move gave it.
            getAdjustFilterList().forEach { item ->
                when (val filter = item.filter) {
                    is GPUImageBrightnessFilter -> {
                        filter.setBrightness(item.defValue)
                    }
                    is GPUImageContrastFilter -> {
                        filter.setContrast(item.defValue)
                    }
                    is GPUImageSharpenFilter -> {
                        filter.setSharpness(item.defValue)
                    }
                    is GPUImageHighlightShadowFilter -> {
                        // The shadow default of 0 gives shadows 0 and highlights 1 - 0 = 1, the
                        // same neutral pair that adjustChangeValue sets for a slider value of 0.
                        filter.setShadows(item.defValue)
                        filter.setHighlights(1f - item.defValue)
                    }
                    is GPUImageExposureFilter -> {
                        filter.setExposure(item.defValue)
                    }
                    is GPUImageGammaFilter -> {
                        filter.setGamma(item.defValue)
                    }
                    is GPUImageWhiteBalanceFilter -> {
                        filter.setTemperature(item.defValue)
                    }
                    is GPUImageHueFilter -> {
                        filter.setHue(item.defValue)
                    }
                    is GPUImageSaturationFilter -> {
                        filter.setSaturation(item.defValue)
                    }
                }
                // Once every item equals its defValue again, adjustCacheBitmap treats the image as
                // unadjusted and renders nothing.
                item.currentValue = item.defValue
            }
        }
    }
}
