/*
 * Holds the target size for resizing one image and performs the resize and save. On entering
 * composition it starts an IO coroutine scope that reads only the image bounds to seed both the
 * original and the user dimensions, and leaving composition cancels that scope. While the aspect
 * ratio is locked, width and height edits follow the original ratio. Saving decodes the full
 * image, scales it to the user size and stores it. Progress and errors go through the processing
 * dialog status.
 */
package renrevik.image.editor.resolution

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.tryOpenInputStream
import kotlin.math.roundToInt

internal class ImageResolutionState(
    private val context: Context,
    private val imageUri: Uri,
) : RememberObserver {

    /**
     * Exists only between onRemembered and onForgotten or onAbandoned, and changeAndSave does
     * nothing while it is null.
     */
    private var rememberScope: CoroutineScope? = null

    // dialog
    var openBackDialog by mutableStateOf(false)
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    var downloaded by mutableStateOf(false)

    var aspectRatioLocked by mutableStateOf(true)
    var userWidth by mutableIntStateOf(0)
    var userHeight by mutableIntStateOf(0)
    /**
     * Falls back to 1 while the height is zero, as it is before the bounds are read, so it never
     * divides by zero.
     */
    val displayAspectRatio by derivedStateOf {
        if (userHeight != 0) userWidth.toFloat() / userHeight else 1f
    }

    /**
     * Source dimensions from the bounds decode, which reset and re-locking copy back into the user
     * size.
     */
    private var originWidth = 0
    private var originHeight = 0

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Creates the scope only when none exists, so a repeated callback does not start a second
        // bounds read.
        rememberScope ?: CoroutineScope(SupervisorJob() + Dispatchers.IO).let {
            rememberScope = it
            it.launch { resetWidthAndHeight() }
        }
    }

    private fun resetWidthAndHeight() {
        processing = ProcessDialogStatus.Processing
        val inputStream = context.tryOpenInputStream(imageUri)
        if (inputStream == null) {
            processing = ProcessDialogStatus.Message("图片损坏...")
            return
        }
        val options = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true
        inputStream.use { BitmapFactory.decodeStream(it, null, options) }
        originWidth = options.outWidth
        originHeight = options.outHeight
        userWidth = options.outWidth
        userHeight = options.outHeight
        processing = ProcessDialogStatus.Dismiss
    }

    fun reset() {
        userWidth = originWidth
        userHeight = originHeight
    }

    /**
     * Turning the lock back on restores the original size, so locked edits start from the source
     * ratio.
     */
    fun changeLockAspectRatio() {
        aspectRatioLocked = !aspectRatioLocked
        if (aspectRatioLocked) {
            userWidth = originWidth
            userHeight = originHeight
        }
    }


    fun changeWidth(width: Int) {
        if (width > 4096) {
            processing = ProcessDialogStatus.Message("图片宽度不能超过4096px")
            return
        }
        userWidth = width
        // Height follows width at the original ratio, for example a 4000x3000 source with width
        // 2000 gives a ratio of 1.333 and a height of 1500. Widths over 4096 are rejected above
        // and change nothing.
        if (aspectRatioLocked && originHeight != 0) {
            val ratio = originWidth.toFloat() / originHeight
            if (ratio == 0f) return
            val height = (width / ratio).roundToInt()
            userHeight = height
        }
    }

    fun changeHeight(height: Int) {
        if (height > 4096) {
            processing = ProcessDialogStatus.Message("图片高度不能超过4096px")
            return
        }
        userHeight = height
        if (aspectRatioLocked && originHeight != 0) {
            val ratio = originWidth.toFloat() / originHeight
            // The same rule in reverse: with a 4000x3000 source, height 1000 gives 1333.33, which
            // rounds to width 1333.
            val width = (height * ratio).roundToInt()
            userWidth = width
        }
    }

    fun changeAndSave() {
        rememberScope?.launch {
            downloaded = false
            if (userWidth <= 0 || userHeight <= 0) {
                processing = ProcessDialogStatus.Message("图片宽高必须大于0")
                return@launch
            }
            processing = ProcessDialogStatus.Processing
            val inputStream = context.tryOpenInputStream(imageUri)
            if (inputStream == null) {
                processing = ProcessDialogStatus.Message("图片损坏...")
                return@launch
            }
            val sourceBitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            if (sourceBitmap == null) {
                processing = ProcessDialogStatus.Message("图片损坏...")
                return@launch
            }
            // Scales to the user size with filtering on, and when unlocked the result can differ
            // from the source ratio.
            val bitmap = Bitmap.createScaledBitmap(
                sourceBitmap,
                userWidth,
                userHeight,
                true,
            )
            context.downloadImage(bitmap)
            processing = ProcessDialogStatus.Dismiss
            // Because downloaded was cleared at the start, it becomes true only after this save
            // returns.
            downloaded = true
            context.suspendToast("图片已成功保存至相册")
        }
    }
}
