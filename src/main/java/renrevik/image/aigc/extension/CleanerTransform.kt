/*
 * Receives gesture results: pan-and-zoom steps, a brush stroke's start, points and end, and taps.
 */
package renrevik.image.aigc.extension

import androidx.compose.ui.geometry.Offset

interface CleanerTransform {
    fun onTransform(pan: Offset, zoom: Float)
    fun onBrushStart(offset: Offset)
    fun onBrushDraw(offset: Offset)
    fun onBrushEnd()
    fun onTap(offset: Offset)
}
