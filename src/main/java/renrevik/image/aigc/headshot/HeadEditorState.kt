/*
 * Holds the state of a headshot editor screen and runs its image work on a coroutine scope. The
 * scope exists only between onRemembered and onForgotten or onAbandoned, so process, clothing and
 * download do nothing outside that window. process turns a picked image into a generated photo and
 * stores it in status. clothing loads an overlay that the user can pinch and pan through
 * clothingTransformableState. download draws the background color, the photo and the overlay into
 * one bitmap and saves it, reporting progress through processing.
 */
package renrevik.image.aigc.headshot

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.roundToIntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.R
import renrevik.image.aigc.headshot.utils.HeadShotParameterUtils
import renrevik.image.aigc.service.AImageService
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.imageToByteArray
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.toBitmap
import renrevik.image.basic.extension.uriToBitmap

class HeadEditorState(
    id:Int,
    private val context: Context
): RememberObserver {

    /**
     * Null until onRemembered; every launch uses a safe call, so calls made while it is null are
     * silently skipped. SupervisorJob keeps one failed job from cancelling the others.
     */
    private var rememberScope: CoroutineScope? = null

    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    var status by mutableStateOf<HeadEditorStatus>(HeadEditorStatus.Parameter)
    /**
     * Its pxSize is the requested output size, and backgroundColors.first() below throws if that
     * list is empty.
     */
    var parameter by mutableStateOf(HeadShotParameterUtils.getHeadShotParameterById(id))

    var backgroundColor by mutableStateOf(parameter.backgroundColors.first())
    val headProcessingList = listOf(
        HeadProcessingStatus.Background,
        HeadProcessingStatus.Clothing
    )

    var headProcessingStatus by mutableStateOf<HeadProcessingStatus>(HeadProcessingStatus.Background)

    var clothingImageBimap by mutableStateOf<ImageBitmap?>(null)
    var clothingZoom by mutableFloatStateOf(1f)
    var clothingOffset by mutableStateOf<Offset>(Offset.Zero)

    /**
     * Pan is divided by the current zoom, so the stored offset stays in unzoomed units: at zoom 2
     * a pan of (10, 0) adds (5, 0). Rotation is ignored.
     */
    val clothingTransformableState = TransformableState { zoomChange, panChange, rotationChange ->
        clothingZoom = (clothingZoom * zoomChange)
        clothingOffset = (clothingOffset + (panChange / clothingZoom))
    }

    /**
     * Must hold the size of the on-screen photo before download, which uses its width to map
     * clothingOffset into bitmap pixels.
     */
    var displaySize by mutableStateOf(IntSize.Zero)

    var downloadSuccess by mutableStateOf(false)

    /**
     * Cancelling the scope stops any running process, clothing or download job.
     */
    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Guards against a second onRemembered replacing a live scope and orphaning its jobs.
        if (rememberScope != null) return
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    /**
     * Reads the image at IntSize(720, 1080), sends its bytes to idPhoto with the parameter's pixel
     * size, and on success moves status to Processing with the returned bitmap.
     */
    fun process(imageUri: Uri) {

        rememberScope?.launch {
            processing  = ProcessDialogStatus.Processing
            flow {
                emit(context.uriToBitmap(imageUri, IntSize(720, 1080)).imageToByteArray())
            }.map { image ->
                AImageService.idPhoto(
                    image = image,
                    width = parameter.pxSize.width,
                    height = parameter.pxSize.height
                ).toBitmap().asImageBitmap()
            }.catch {
                // catch covers only the emit and map steps; an error with no message shows an
                // empty message.
                processing = ProcessDialogStatus.Message(it.message ?: "")
            }.collectLatest {
                status = HeadEditorStatus.Processing(imageBitmap = it)
                processing  = ProcessDialogStatus.Dismiss
            }
        }
    }

    /**
     * Resets the gesture transform, so each newly chosen overlay starts at zoom 1 with no offset.
     */
    private fun refreshClothing(){
        clothingZoom = 1F
        clothingOffset = Offset.Zero
    }

    fun clothing(@DrawableRes id: Int) {
        rememberScope?.launch {
            flow {
                emit(BitmapFactory.decodeResource(context.resources, id))
            }.catch {
                // decode failures are ignored
            }.collectLatest {
                refreshClothing()
                clothingImageBimap = it.asImageBitmap()
            }

        }
    }

    /**
     * Does nothing unless status is Processing, because the flow then returns without emitting.
     */
    fun download(){
        rememberScope?.launch {
            flow {
                val headShotImage = (status as? HeadEditorStatus.Processing)?: return@flow
                val imageBitmap = headShotImage.imageBitmap
                processing = ProcessDialogStatus.Processing
                // The output matches the generated photo's size, so the saved file has the
                // parameter's pixel size.
                val inputBitmap = ImageBitmap(width = imageBitmap.width, height = imageBitmap.height)
                val canvas = Canvas(inputBitmap)
                val canvasWidth = imageBitmap.width.toFloat()
                val canvasHeight = imageBitmap.height.toFloat()
                val paint = Paint().apply {
                    color = backgroundColor
                }
                // The color is filled first and the photo drawn over it, so transparent parts of
                // the photo show the chosen background.
                canvas.drawRect(0f,0f,canvasWidth,canvasHeight,paint)
                canvas.drawImage(imageBitmap, Offset.Zero, Paint())
                val clothingImage = clothingImageBimap
                if(clothingImage != null) {
                    // Fits the overlay to the photo width: a 590-wide overlay on a 295-wide photo
                    // gives scale 0.5 and halves its height too.
                    val scale = inputBitmap.width.toFloat() / clothingImage.width.toFloat()
                    val width = clothingImage.width * scale
                    val height = clothingImage.height * scale
                    // sy defaults to sx, so the zoom is uniform around the bitmap centre, matching
                    // the on-screen pinch.
                    canvas.scale(sx = clothingZoom, pivotX = inputBitmap.width / 2f, pivotY = inputBitmap.height / 2f)
                    // Converts the display offset to bitmap pixels: a 590-wide display over a
                    // 295-wide bitmap gives xScale 2, so an offset of (20, 10) becomes (10, 5).
                    val xScale = displaySize.width.toFloat() / inputBitmap.width.toFloat()
                    val offset = clothingOffset / xScale
                    // Adding the bitmap height minus the overlay height puts the overlay's bottom
                    // edge on the photo's bottom edge before the user's offset.
                    canvas.translate(offset.x,offset.y + inputBitmap.height - height)
                    canvas.drawImageRect(image = clothingImage, dstSize = Size(width,height).roundToIntSize(), paint = Paint())
                }
                emit(inputBitmap.asAndroidBitmap())
            }.map { image ->
                context.downloadImage(image)
            }.catch {
                // Any failure while drawing or saving shows one fixed message instead of the error
                // text.
                processing = ProcessDialogStatus.Message("证件照保存出现问题，请稍后重试")
            }.collectLatest {
                // After a successful save, closes the dialog, shows a toast and sets
                // downloadSuccess.
                processing = ProcessDialogStatus.Dismiss
                context.suspendToast("证件照成功保存至相册")
                downloadSuccess = true
            }
        }
    }
}

/**
 * The 40 overlay drawables that can be passed to clothing.
 */
val ClothingIds = listOf(
    R.drawable.clothing_0,
    R.drawable.clothing_1,
    R.drawable.clothing_2,
    R.drawable.clothing_3,
    R.drawable.clothing_4,
    R.drawable.clothing_5,
    R.drawable.clothing_6,
    R.drawable.clothing_7,
    R.drawable.clothing_8,
    R.drawable.clothing_9,
    R.drawable.clothing_10,
    R.drawable.clothing_11,
    R.drawable.clothing_12,
    R.drawable.clothing_13,
    R.drawable.clothing_14,
    R.drawable.clothing_15,
    R.drawable.clothing_16,
    R.drawable.clothing_17,
    R.drawable.clothing_18,
    R.drawable.clothing_19,
    R.drawable.clothing_20,
    R.drawable.clothing_21,
    R.drawable.clothing_22,
    R.drawable.clothing_23,
    R.drawable.clothing_24,
    R.drawable.clothing_25,
    R.drawable.clothing_26,
    R.drawable.clothing_27,
    R.drawable.clothing_28,
    R.drawable.clothing_29,
    R.drawable.clothing_30,
    R.drawable.clothing_31,
    R.drawable.clothing_32,
    R.drawable.clothing_33,
    R.drawable.clothing_34,
    R.drawable.clothing_35,
    R.drawable.clothing_36,
    R.drawable.clothing_37,
    R.drawable.clothing_38,
    R.drawable.clothing_39
)

/**
 * remember has no keys, so a later id or context does not rebuild the state. Compose sends the
 * remember and forget callbacks that own the state's scope.
 */
@Composable
fun rememberHeadEditorState(id: Int): HeadEditorState {
    val context = LocalContext.current
    val state = remember {
        HeadEditorState(id, context)
    }
    return state
}
