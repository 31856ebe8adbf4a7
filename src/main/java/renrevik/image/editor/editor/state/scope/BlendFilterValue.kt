/*
 * Pairs a display name and an alpha, default 1, with a two-input GPUImage blend filter.
 */
package renrevik.image.editor.editor.state.scope

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter

data class BlendFilterValue(
    val name: String,
    val alpha: Float = 1F,
    val gpuImageFilter: GPUImageTwoInputFilter
)
