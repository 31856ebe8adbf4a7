/*
 * Holds what an AI image page shares as Compose state, so the page recomposes on each change. As a
 * RememberObserver it opens an IO coroutine scope in onRemembered and decodes uri into imageBitmap
 * there, then cancels that scope in onForgotten or onAbandoned. Download and other work launched
 * on rememberScope therefore runs only while the state is remembered. imageDpSize follows both the
 * decoded image and the box size the page reports through initBoxSize.
 */
package renrevik.image.aigc.states

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.R
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.uriToBitmap

/**
 * What the AI image pages share: the picked image (imageBitmap), the service's answer
 * (targetImageBitmap), the progress dialog's status, the size the image takes in its box, and saving
 * the answer to the gallery. The image is decoded once the state is remembered.
 */
open class AImageBasicState(
    val context: Context,
    private val density: Density,
    private val uri: Uri,
) : RememberObserver {
    /**
     * Null before onRemembered and after the state is forgotten or abandoned; download then does
     * nothing because of the safe call.
     */
    protected var rememberScope: CoroutineScope? = null

    var imageBitmap by mutableStateOf<ImageBitmap?>(null)
        private set

    /**
     * The JvmName keeps this property's generated setter from clashing on the JVM with
     * setTargetImageBitmap, which has the same signature; the same holds for processing and
     * setProcessing.
     */
    @set:JvmName("changeTargetImageBitmap")
    var targetImageBitmap by mutableStateOf<ImageBitmap?>(null)

    val hasTarget by derivedStateOf { targetImageBitmap != null }

    @set:JvmName("changeProcessing")
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)

    /** True once the answer is saved; the page celebrates while it stays true. */
    var downloaded by mutableStateOf(false)

    /**
     * Zero until initBoxSize is called, which keeps imageDpSize at DpSize.Zero.
     */
    private var boxSize by mutableStateOf(IntSize.Zero)

    /** The image fitted into its box, keeping its aspect ratio. */
    val imageDpSize by derivedStateOf {
        val image = imageBitmap
        if (image == null || boxSize.width == 0 || boxSize.height == 0) return@derivedStateOf DpSize.Zero
        // Example: a 2000×1000 image in a 1080×1920 px box gives ratios 0.54 and 1.92; the smaller
        // one wins, so the image takes 1080×540 px, which are then converted to dp.
        val ratio = minOf(boxSize.width.toFloat() / image.width, boxSize.height.toFloat() / image.height)
        with(density) { DpSize((image.width * ratio).toDp(), (image.height * ratio).toDp()) }
    }

    fun setProcessing(status: ProcessDialogStatus) {
        processing = status
    }

    fun setTargetImageBitmap(bitmap: ImageBitmap?) {
        targetImageBitmap = bitmap
    }

    fun initBoxSize(boxSize: IntSize) {
        this.boxSize = boxSize
    }

    /** Saves the answer to the gallery. */
    fun download() {
        val target = targetImageBitmap ?: return
        rememberScope?.launch {
            // Reset first so that a second save turns downloaded from false to true again.
            downloaded = false
            processing = ProcessDialogStatus.Processing
            runCatching { context.downloadImage(target.asAndroidBitmap()) }
                .onSuccess {
                    processing = ProcessDialogStatus.Dismiss
                    // The scope runs on Dispatchers.IO, and a Toast must be shown from the main
                    // thread.
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, context.getString(R.string.app_download_tips), Toast.LENGTH_SHORT).show()
                    }
                    downloaded = true
                }
                .onFailure { processing = ProcessDialogStatus.Message("保存失败") }
        }
    }

    override fun onRemembered() {
        // A repeated onRemembered keeps the running scope instead of decoding again.
        if (rememberScope != null) return
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO).apply {
            launch {
                runCatching { context.uriToBitmap(uri) }
                    .onSuccess { imageBitmap = it.asImageBitmap() }
                    .onFailure { processing = ProcessDialogStatus.Message("图片读取失败") }
            }
        }
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }
}
