/*
 * Overlays a second image on a base image and saves the result at full resolution. On-screen sizes
 * are fitted first: `imageSize` is the base image fitted into `boxSize`, and `stackSize` is the
 * overlay fitted into `imageSize`. `onRemembered` creates an IO coroutine scope and starts two
 * collectors, one for each size. Gestures build up `stackTranslation`. `saveStackImage` reruns
 * that transform in base-bitmap pixels on the decoded base image. It runs in the same scope, so it
 * does nothing before `onRemembered` or after the state is forgotten. `boxSize` should be measured
 * before `stackUri` is set, because `stackSize` uses whatever `imageSize` holds at that moment.
 */
package renrevik.image.editor.stack

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.rotate
import androidx.compose.ui.graphics.scale
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtMost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.tryOpenInputStream
import renrevik.image.editor.editor.widget.extension.TranslationValue

class ImageStackState(
    private val context: Context,
    val imageUri: Uri,
) : RememberObserver {
    /**
     * Null until `onRemembered`. Forgetting or abandoning the state cancels this scope and clears
     * it, so it is recreated on the next remember.
     */
    private var rememberScope: CoroutineScope? = null

    var openBackDialog: Boolean by mutableStateOf(false)
    var downloaded: Boolean by mutableStateOf(false)
    var processing: ProcessDialogStatus by mutableStateOf(ProcessDialogStatus.Dismiss)

    /**
     * Measured container size. `IntSize.Zero` means not yet measured, and the size collector skips
     * it.
     */
    var boxSize: IntSize by mutableStateOf(IntSize.Zero)
    /**
     * On-screen size of the base image, in pixels. It is also the reference used to convert
     * gesture offsets back into full-bitmap pixels when saving.
     */
    var imageSize: IntSize by mutableStateOf(IntSize.Zero)

    var stackUri: Uri? by mutableStateOf(null)
    var stackSize: IntSize by mutableStateOf(IntSize.Zero)
    var stackAlpha: Float by mutableFloatStateOf(1f)
    /**
     * Destructured by position as zoom, angle and offset.
     */
    var stackTranslation: TranslationValue by mutableStateOf(TranslationValue())

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Stops a repeated remember from starting a second pair of collectors.
        if (rememberScope != null) return

        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO).apply {
            launch {
                // `collectLatest` cancels an unfinished decode when `boxSize` changes again.
                snapshotFlow { boxSize }
                    .filter { it != IntSize.Zero }
                    .collectLatest { canvasSize ->
                        val inputStream = context.tryOpenInputStream(imageUri)
                        if (inputStream == null) {
                            processing = ProcessDialogStatus.Message("无法打开输入流")
                            return@collectLatest
                        }

                        // Read only the bounds and fit the image into the box keeping its aspect ratio
                        BitmapFactory.Options().apply {
                            // Decodes only the header. This fills `outWidth` and `outHeight`
                            // without allocating pixels.
                            inJustDecodeBounds = true
                        }.also {
                            inputStream.use { stream -> BitmapFactory.decodeStream(stream, null, it) }
                        }.let { options ->
                            val scaleFactor = (canvasSize.width / options.outWidth.toFloat())
                                .coerceAtMost(canvasSize.height / options.outHeight.toFloat())
                            // Picks the smaller ratio so the image fits inside the box. Example:
                            // box 1080x1920 and image 4000x3000 give ratios 0.27 and 0.64, so 0.27
                            // is used and the result is 1080x810.
                            val width = (options.outWidth * scaleFactor).roundToInt()
                            val height = (options.outHeight * scaleFactor).roundToInt()
                            imageSize = IntSize(width, height)
                        }
                    }
            }

            launch {
                // Runs each time a non-null overlay URI is set. It does not rerun when only
                // `imageSize` changes later.
                snapshotFlow { stackUri }
                    .filterNotNull()
                    .collectLatest { uri ->
                        val inputStream = context.tryOpenInputStream(uri) ?: return@collectLatest
                        // Fit the stacked image into the displayed image size
                        BitmapFactory.Options().apply {
                            inJustDecodeBounds = true
                        }.also {
                            inputStream.use { stream -> BitmapFactory.decodeStream(stream, null, it) }
                        }.let { options ->
                            val scaleFactor = (imageSize.width / options.outWidth.toFloat())
                                .coerceAtMost(imageSize.height / options.outHeight.toFloat())
                            // Example: `imageSize` 1080x810 and overlay 500x1000 give ratios 2.16
                            // and 0.81, so the result is 405x810.
                            val width = (options.outWidth * scaleFactor).roundToInt()
                            val height = (options.outHeight * scaleFactor).roundToInt()
                            stackSize = IntSize(width, height)
                        }
                    }
            }
        }
    }

    /**
     * Applies one gesture step: zoom multiplies, while rotation and offset add. It is meant to be
     * called once per transform event.
     */
    fun transformable(zoom: Float, rotation: Float, offset: Offset) {
        // These hold the current values before this step's deltas are applied.
        val (newZoom, newRotation, newLocation) = stackTranslation
        stackTranslation = stackTranslation.copy(
            zoom = newZoom * zoom,
            angle = newRotation + rotation,
            offset = newLocation + offset
        )
    }

    fun saveStackImage() {
        rememberScope?.launch {
            // Resets the flags so the UI shows progress for this save.
            downloaded = false
            processing = ProcessDialogStatus.Processing

            val inputStream = context.tryOpenInputStream(imageUri)
            if (inputStream == null) {
                processing = ProcessDialogStatus.Message("文件未改变无需保存...")
                return@launch
            }

            // Copied to a mutable ARGB_8888 bitmap because the canvas draws straight into its
            // pixels.
            val inputBitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                ?.copy(Bitmap.Config.ARGB_8888, true)
            if (inputBitmap == null) {
                processing = ProcessDialogStatus.Message("无法解码图片")
                return@launch
            }

            // Wraps the same pixels, so drawing on `imageBitmap` changes `inputBitmap`.
            val imageBitmap = inputBitmap.asImageBitmap()
            val stackInputStream = stackUri?.let { context.tryOpenInputStream(it) }
            if (stackInputStream == null) {
                processing = ProcessDialogStatus.Message("文件未改变无需保存...")
                return@launch
            }

            val stackBitmap = stackInputStream.use { BitmapFactory.decodeStream(it) }

            // Ratio between the full-size image and its on-screen size
            val canvasScaler =
                (imageBitmap.width / imageSize.width.toFloat())
                    .coerceAtMost(imageBitmap.height / imageSize.height.toFloat())

            // Fits the overlay into the full base bitmap, matching how `stackSize` fits inside
            // `imageSize` on screen. Example: base 4000x3000 and overlay 500x1000 give ratios 8
            // and 3, so 3 is used and the overlay becomes 1500x3000.
            val stackScaler =
                (imageBitmap.width / stackBitmap.width.toFloat())
                    .coerceAtMost(imageBitmap.height / stackBitmap.height.toFloat())

            val (zoom, rotation, location) = stackTranslation
            val canvas = Canvas(imageBitmap)
            // Converts the gesture offset from screen pixels to bitmap pixels. Example: 4000/1080
            // gives about 3.7.
            val newLocation = location * canvasScaler
            // In the translated coordinates this point sits at the stack's centre, so
            // rotation and zoom pivot around it.
            val topLeft = Offset(imageBitmap.width / 2f, imageBitmap.height / 2f)
            // Canvas operations combine so that the last one affects the drawing first. The
            // overlay is scaled about the centre, then rotated, then moved, as on screen.
            canvas.translate(newLocation.x, newLocation.y)
            canvas.rotate(rotation, topLeft.x, topLeft.y)
            canvas.scale(zoom, zoom, topLeft.x, topLeft.y)
            val scaledBitmap = Bitmap.createScaledBitmap(
                stackBitmap,
                (stackBitmap.width * stackScaler).roundToInt(),
                (stackBitmap.height * stackScaler).roundToInt(),
                true
            )

            // Centres the scaled overlay. Example: base 4000x3000 and overlay 1500x3000 give left
            // 1250 and top 0.
            val left = (imageBitmap.width / 2f) - (scaledBitmap.width / 2f)
            val top = (imageBitmap.height / 2f) - (scaledBitmap.height / 2f)
            val scaledBitmapTopLeft = Offset(left, top)

            canvas.drawImage(
                image = scaledBitmap.asImageBitmap(),
                topLeftOffset = scaledBitmapTopLeft,
                paint = Paint().apply { this.alpha = stackAlpha }
            )

            // Saves the composited base bitmap. The dialog is then dismissed and `downloaded` is
            // set before the confirmation toast appears.
            context.downloadImage(imageBitmap.asAndroidBitmap())
            processing = ProcessDialogStatus.Dismiss
            downloaded = true
            context.suspendToast("图片已成功保存至相册")
        }
    }
}
