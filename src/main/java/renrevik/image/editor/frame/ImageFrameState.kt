/*
 * Holds the state of a photo frame editor. It loads a frame image and its photo slot rectangles,
 * puts picked photos into those slots with a zoom, angle and offset for each, then draws
 * everything into one bitmap and saves it. initImageFrame has to run first, because it sets
 * frameBoxRect and fills the slot list that insertImage and saveImageFrame read by position. Slot
 * geometry and per-slot photo transforms share the same index, and currentIndex picks the slot for
 * the next photo. Long steps switch processing to Processing and then back to Dismiss, so a dialog
 * can follow them.
 */
package renrevik.image.editor.frame

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Offset.Companion.Zero
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.rotate
import androidx.compose.ui.graphics.scale
import androidx.compose.ui.platform.LocalContext
import java.io.IOException
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import renrevik.common.basic.logger.Logger
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.basic.widget.ProcessDialogStatus.Dismiss
import renrevik.common.basic.widget.ProcessDialogStatus.Processing
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.suspendToast
import renrevik.image.editor.frame.entity.obtainAllFrames

class ImageFrameState(
    private val context: Context,
    private val frameId: Int,
) {

    /**
     * Logs the stack trace of any failure it receives and clears the process dialog.
     */
    private val errorHandler = CoroutineExceptionHandler { _, throwable ->
        logger.info { throwable.stackTraceToString() }
        processing = Dismiss
    }

    var processing: ProcessDialogStatus by mutableStateOf(Dismiss)

    /**
     * Set only in initImageFrame; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var frameBoxRect: Rect

    /**
     * Shared scratch matrix, reset before each coordinate is mapped.
     */
    private val matrix = Matrix()

    /**
     * A 1 x 1 placeholder until the frame asset has been decoded.
     */
    var frameImageBitmap: ImageBitmap by mutableStateOf(ImageBitmap(1, 1))

    /**
     * Slot rectangles in box pixels, in the same order as the frame's coordinate list.
     */
    val imageFrameBoxValueList = mutableStateListOf<ImageFrameBoxValue>()

    /**
     * Keyed by slot index. A missing key means the slot has no photo, and saveImageFrame skips it.
     */
    val imageFrameTranslationMap = mutableStateMapOf<Int, ImageFrameTranslationValue>()

    var currentIndex by mutableIntStateOf(0)

    var frameSavedUri by mutableStateOf<Uri?>(null)

    fun changeCurrent(index: Int) {
        currentIndex = index
    }

    suspend fun initImageFrame(
        boxWidth: Float,
        boxHeight: Float,
    ) {

        processing = Processing

        try {
            withContext(Dispatchers.IO + errorHandler) {

                val frameArgs = frameId.run { context.obtainAllFrames().firstOrNull { it.id == this } }
                    ?: return@withContext

                frameImageBitmap = context.assetToImageBitmap(frameArgs.imagePath)

                frameBoxRect = Rect(
                    topLeft = Zero,
                    bottomRight = Offset(boxWidth, boxHeight),
                )

                // For example, a 360 x 540 box gives a scale of 0.5 on both axes, so a reference
                // rectangle from (100, 200) to (300, 600) becomes a 100 x 200 slot at offset (50,
                // 100).
                imageFrameBoxValueList += frameArgs.coordinateList.map { coordinate ->

                    // Coordinates are given on a 720 x 1080 reference frame
                    matrix.reset()
                    matrix.scale(
                        x = (frameBoxRect.right - frameBoxRect.left) / 720F,
                        y = (frameBoxRect.bottom - frameBoxRect.top) / 1080F,
                    )

                    val rect = matrix.map(coordinate.toBoxCoordinate().toRect())

                    ImageFrameBoxValue(
                        width = rect.right - rect.left,
                        height = rect.bottom - rect.top,
                        offset = rect.topLeft,
                    )
                }

                processing = Dismiss
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that it still reaches the caller instead of being logged
            // as an error.
            if (e is CancellationException) throw e
            logger.info { e.stackTraceToString() }
            processing = Dismiss
        }
    }

    suspend fun insertImage(uri: Uri) {

        processing = Processing

        withContext(Dispatchers.IO + errorHandler) {

            // Any decoding failure shows a toast, clears the dialog and leaves without changing
            // any slot.
            val bitmap = try {
                context.uriToImageBitmap(uri)
            } catch (e: Throwable) {
                context.suspendToast("照片找不到或已损坏")
                processing = Dismiss
                return@withContext
            }

            val box = imageFrameBoxValueList.getOrNull(currentIndex) ?: return@withContext

            // The photo is first fitted to the slot width. If the fitted height is too short, the
            // zoom grows it until it covers the height. For example, a 300 x 400 slot and a 600 x
            // 400 photo give a width ratio of 0.5 and a height of 200, so the zoom is 400 / 200 =
            // 2. Otherwise the zoom is 1.
            val initialZoom = (box.width / bitmap.width).let { initialZoom ->

                if (initialZoom * bitmap.height < box.height) {
                    box.height / (initialZoom * bitmap.height)
                } else {
                    1F
                }
            }

            imageFrameTranslationMap[currentIndex] = ImageFrameTranslationValue(
                imageBitmap = bitmap,
                imageRatio = bitmap.width.toFloat() / bitmap.height,
                zoom = initialZoom,
            )

            // Moves on to the next slot only when that slot is still empty, so the next pick fills
            // it. Otherwise the selection stays put.
            if (currentIndex < imageFrameBoxValueList.lastIndex && imageFrameTranslationMap[currentIndex + 1] == null) {
                currentIndex += 1
            }

            processing = Dismiss
        }
    }

    /**
     * Has no effect on a slot without a photo. The copy keeps the stored bitmap and imageRatio.
     */
    fun translation(index: Int, zoom: Float, angle: Float, offset: Offset) {

        val translation = imageFrameTranslationMap[index] ?: return

        imageFrameTranslationMap[index] = translation.copy(zoom = zoom, angle = angle, offset = offset)
    }

    suspend fun saveImageFrame() {

        processing = Processing

        withContext(Dispatchers.IO) {

            val paint = Paint()

            // The output bitmap is the box size rounded to whole pixels.
            val recordBitmap = ImageBitmap(
                width = (frameBoxRect.right - frameBoxRect.left).roundToInt(),
                height = (frameBoxRect.bottom - frameBoxRect.top).roundToInt(),
            )

            val recordCanvas = Canvas(recordBitmap)

            imageFrameBoxValueList.forEachIndexed { index, box ->

                val translation = imageFrameTranslationMap[index] ?: return@forEachIndexed

                val (bitmap, _, zoom, angle, offset) = translation

                // Each photo is drawn into a bitmap the size of its slot, which crops anything
                // that falls outside the slot.
                val tmpBitmap = ImageBitmap(
                    width = box.width.roundToInt(),
                    height = box.height.roundToInt(),
                )

                val tmpCanvas = Canvas(tmpBitmap)

                tmpCanvas.run {

                    val center = Offset(box.width / 2F, box.height / 2F)

                    // All transforms pivot on the slot centre. Because canvas transforms compose,
                    // the later translate is measured in rotated and scaled units.
                    rotate(angle, center.x, center.y)

                    scale(zoom, zoom, center.x, center.y)

                    translate(offset.x, offset.y)

                    // This sets the base layout before the transforms: width fitted and height
                    // centred. For example, a 300 x 400 slot and a 600 x 400 photo give zoomWidth
                    // 0.5, a drawn height of 200 and translateY 100.
                    val zoomWidth = box.width / bitmap.width

                    val translateY = (box.height - zoomWidth * bitmap.height) / 2

                    val android = Bitmap.createScaledBitmap(
                        bitmap.asAndroidBitmap(),
                        box.width.roundToInt(),
                        (zoomWidth * bitmap.height).roundToInt(),
                        true,
                    )

                    drawImage(android.copy(Bitmap.Config.ARGB_8888, true).asImageBitmap(), Offset(0F, translateY), paint)
                }

                recordCanvas.run {
                    // save and restore stop one slot's translation from carrying over into the
                    // next slot's drawing.
                    this.save()
                    this.translate(box.offset.x, box.offset.y)
                    this.drawImage(tmpBitmap, Zero, paint)
                    this.restore()
                }
            }

            // The frame is scaled to the full box and drawn after all the slots, so it sits on top
            // of the photos.
            val android = Bitmap.createScaledBitmap(
                frameImageBitmap.asAndroidBitmap(),
                (frameBoxRect.right - frameBoxRect.left).roundToInt(),
                (frameBoxRect.bottom - frameBoxRect.top).roundToInt(),
                true,
            )

            recordCanvas.drawImage(android.copy(Bitmap.Config.ARGB_8888, true).asImageBitmap(), Zero, paint)

            // The saved image's Uri is exposed as state for the UI to read.
            frameSavedUri = context.downloadImage(recordBitmap.asAndroidBitmap())

            processing = Dismiss
        }
    }
}

private val logger: Logger = RenrevikLogger.logger { }

/**
 * Decodes the asset through BitmapFactory. The !! throws if decodeStream returns null.
 */
fun Context.assetToImageBitmap(assetPath: String): ImageBitmap {
    val inputStream = assets.open(assetPath)
    val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
    return bitmap!!.asImageBitmap()
}

/**
 * Uses ImageDecoder on API 28 and above, and MediaStore.Images.Media.getBitmap below that.
 */
@Throws(IOException::class)
fun Context.uriToImageBitmap(uri: Uri): ImageBitmap {
    val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(this.contentResolver, uri))
    } else {
        MediaStore.Images.Media.getBitmap(this.contentResolver, uri)
    }

    return bitmap!!.asImageBitmap()
}

/**
 * remember has no keys, so the state is created once per composition and later changes to index do
 * not replace it.
 */
@Composable
fun rememberImageFrameState(index: Int): ImageFrameState {
    val context = LocalContext.current
    return remember {
        ImageFrameState(context, index)
    }
}
