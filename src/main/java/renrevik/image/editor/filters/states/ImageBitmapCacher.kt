/*
 * Stores a newly loaded image in the shared filter state. It caches a copy, makes that copy both
 * the base image and the shown image, and then closes the progress dialog.
 */
package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.cacheBitmap

class ImageBitmapCacher(private val state: ImageFiltersState) {
    suspend operator fun invoke(imageBitmap: ImageBitmap) {
        //将bitmap缓存处理
        val bitmap = imageBitmap.asAndroidBitmap().copy(Bitmap.Config.ARGB_8888, true)
        state.cacheList.add(cacheBitmap(state.context, bitmap))

        //更新image缓存
        state.imageBitmap = bitmap
        //输出当前状态图片
        state.currentImageBitmap = bitmap
        state.processStatus = ProcessDialogStatus.Dismiss
    }
}
