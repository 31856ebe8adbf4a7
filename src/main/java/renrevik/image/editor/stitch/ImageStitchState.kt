/*
 * Holds the Compose state for saving a stitched image. A StitchInterface registered through
 * setStitchState supplies the bitmap, and saveImage writes it out on a coroutine scope that exists
 * only between onRemembered and onForgotten or onAbandoned. The orientation, downloaded,
 * stitchImageUri and processing fields are snapshot state for the UI to read.
 */
package renrevik.image.editor.stitch

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.asAndroidBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.suspendToast

class ImageStitchState(
    private val context: Context
): RememberObserver {
    /**
     * Null until onRemembered runs, so saveImage does nothing before this state is remembered or
     * after it is forgotten.
     */
    private var rememberScope: CoroutineScope? = null

    private var stitchInterface: StitchInterface? = null

    /**
     * 画布方向
     *
     * */
    var orientation by mutableStateOf(Orientation.Horizontal)

    var downloaded by mutableStateOf(false)

    var stitchImageUri by mutableStateOf<Uri?>(null)

    var processing: ProcessDialogStatus by mutableStateOf(ProcessDialogStatus.Dismiss)

    fun setStitchState(state: StitchInterface) {
        stitchInterface = state
    }

    fun saveImage() {
        // Runs on Dispatchers.IO. downloaded is cleared first, so it reads true again only after
        // this save has stored the image and set stitchImageUri.
        rememberScope?.launch {
            downloaded = false
            processing = ProcessDialogStatus.Processing
            val imageBitmap = stitchInterface?.obtainStitchImage() ?: return@launch

            stitchImageUri = context.downloadImage(imageBitmap.asAndroidBitmap())
            processing = ProcessDialogStatus.Dismiss
            downloaded = true
            context.suspendToast("图片已成功保存至相册")
        }
    }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Keeps an existing live scope rather than replacing it if onRemembered is called again.
        if (rememberScope != null) {
            return
        }
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    }
}
