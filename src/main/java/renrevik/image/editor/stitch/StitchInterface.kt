/*
 * Shared contract for the stitch states: a processing dialog status plus the combined stitched
 * bitmap.
 */
package renrevik.image.editor.stitch

import androidx.compose.ui.graphics.ImageBitmap
import renrevik.common.basic.widget.ProcessDialogStatus

interface StitchInterface {
    var processing: ProcessDialogStatus

    /**
     * 获取拼接后的图片
     */
    fun obtainStitchImage(): ImageBitmap
}
