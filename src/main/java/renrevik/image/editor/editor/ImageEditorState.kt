/*
 * Holds all Compose snapshot state for a multi-mode image editor (filter, crop, adjust, sticker,
 * text, brush, blend, side, style, segmenter, beauty) in one object that implements every mode's
 * scope interface. Committed results are kept as a history of file paths in imageCacheList, with
 * imageCachePosition as the cursor; undo and redo move that cursor and then reload through
 * updateCurrentBitmap. changeProcessType seeds the chosen mode's working bitmap from currentBitmap
 * before switching. onCache hands applyCache a per-mode result producer and a per-mode cleanup. As
 * a RememberObserver, it decodes the image URI when remembered and deletes the history files when
 * forgotten or abandoned.
 */
package renrevik.image.editor.editor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import java.io.File
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import renrevik.common.basic.logger.Logger
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.editor.editor.filter.GPUImageFilterFactory
import renrevik.image.editor.editor.filter.ImageFilter
import renrevik.image.editor.editor.segmenter.SegmenterProcessor
import renrevik.image.editor.editor.state.ImageEditBasicScope
import renrevik.image.editor.editor.state.ImageEditType
import renrevik.image.editor.editor.state.ext.CropAspectRatio
import renrevik.image.editor.editor.state.ext.ImageTranslation
import renrevik.image.editor.editor.state.scope.AdjustImageFilter
import renrevik.image.editor.editor.state.scope.AdjustStateScope
import renrevik.image.editor.editor.state.scope.BeautyStateScope
import renrevik.image.editor.editor.state.scope.BlendFilterValue
import renrevik.image.editor.editor.state.scope.BlendImageValue
import renrevik.image.editor.editor.state.scope.BlendStateScope
import renrevik.image.editor.editor.state.scope.BrushLine
import renrevik.image.editor.editor.state.scope.BrushStateScope
import renrevik.image.editor.editor.state.scope.CropStateScope
import renrevik.image.editor.editor.state.scope.FilterStateScope
import renrevik.image.editor.editor.state.scope.ImageSideValue
import renrevik.image.editor.editor.state.scope.SegmenterBackgroundPickPosition
import renrevik.image.editor.editor.state.scope.SegmenterBackgroundShowValue
import renrevik.image.editor.editor.state.scope.SegmenterBackgroundValue
import renrevik.image.editor.editor.state.scope.SegmenterDataGather
import renrevik.image.editor.editor.state.scope.SegmenterLine
import renrevik.image.editor.editor.state.scope.SegmenterStateScope
import renrevik.image.editor.editor.state.scope.SideStateScope
import renrevik.image.editor.editor.state.scope.StickerStateScope
import renrevik.image.editor.editor.state.scope.StyleStateScope
import renrevik.image.editor.editor.state.scope.TextFamilyValue
import renrevik.image.editor.editor.state.scope.TextStateScope
import renrevik.image.editor.editor.state.scope.styleList
import renrevik.image.editor.editor.widget.extension.TranslationValue
import renrevik.image.editor.ml.PredictFloat16
import renrevik.image.editor.ml.TransferFloat16

private val logger: Logger = RenrevikLogger.logger {}

/**
 * Remember image editor state by the given image uri
 * */
@Composable
fun rememberImageEditorState(
    imageUri: Uri,
    type: ImageEditType = ImageEditType.Edit,
    enabled: Boolean,
):
        ImageEditorState {
    val context = LocalContext.current
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    val measurer = rememberTextMeasurer()
    val scrollState = rememberScrollState()

    return remember {
        ImageEditorState(
            tempContext = context,
            density = density,
            scope = coroutineScope,
            textEditMeasurer = measurer,
            imageUri = imageUri,
            defProcessType = type,
            horizontalScrollState = scrollState,
            single = enabled,
        )
    }
}

/**
 * tempContext is only used to build the context property and the lazily created helpers. single
 * only seeds the initial value of singlePage.
 */
class ImageEditorState(
    tempContext: Context,
    private val density: Density,
    scope: CoroutineScope,
    textEditMeasurer: TextMeasurer,
    private val imageUri: Uri,
    defProcessType: ImageEditType,
    val horizontalScrollState: ScrollState,
    single: Boolean,
) : RememberObserver, ImageEditBasicScope, FilterStateScope, CropStateScope, AdjustStateScope,
    StickerStateScope, TextStateScope, BrushStateScope, BlendStateScope, SideStateScope,
    StyleStateScope, SegmenterStateScope, BeautyStateScope {

    /**
     * Logs the stack trace of any uncaught coroutine failure and does not rethrow, so such
     * failures show up only in the log.
     */
    override val exceptionHandler: CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, exception ->
            logger.error { exception.stackTraceToString() }
        }

    /**
     * This is the composition's coroutine scope, so work launched here is cancelled when
     * rememberImageEditorState leaves the composition.
     */
    override val animationScope = scope

    override val context: Context = tempContext

    /**
     * Created on first access, not at construction.
     */
    override val filterFactory: GPUImageFilterFactory by lazy {
        GPUImageFilterFactory(tempContext)
    }
    override val filterPreviewList: SnapshotStateList<ImageFilter>
            = mutableStateListOf()


    override var processType by mutableStateOf(defProcessType)

    override var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)

    /**
     * Holds file paths; clearCache treats every entry as a file to delete.
     */
    override val imageCacheList: SnapshotStateList<String> = mutableStateListOf()

    override var imageCachePosition by mutableIntStateOf(0)

    /**
     * True once there is at least one entry beyond the first.
     */
    val hasCache by derivedStateOf {
        imageCacheList.size > 1
    }
    val allowUndo by derivedStateOf {
        imageCachePosition > 0
    }
    /**
     * With an empty list, lastIndex is -1, so 0 < -1 is false and redo stays off.
     */
    val allowRedo by derivedStateOf {
        imageCachePosition < imageCacheList.lastIndex
    }


    /**
     * A 1x1 placeholder shared by every bitmap state until a real image is set. onCache also
     * returns it for Edit mode.
     */
    private val defBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    override var currentBitmap by mutableStateOf(defBitmap)

    override var filterBitmap by mutableStateOf(defBitmap)

    override var boxIntSize by mutableStateOf(IntSize.Zero)

    /**
     * Split out so that imageIntSize recomputes only when the bitmap's size changes, not on every
     * bitmap swap.
     */
    private val bitmapIntSize by derivedStateOf {
        currentBitmap.intSize
    }

    /**
     * Recomputed whenever the box size or the bitmap size changes.
     */
    override val imageIntSize by derivedStateOf {
        getImageIntSize(boxIntSize, bitmapIntSize)
    }

    override val imageDpSize by derivedStateOf {
        // Uses the density captured at construction; a later density change is not picked up here.
        with(density) {
            imageIntSize.toSize().toDpSize()
        }
    }

    override var downloadUri by mutableStateOf<Uri?>(null)

    override var singlePage by mutableStateOf(single)

    override val filterImage by lazy {
        GPUImage(tempContext)
    }

    override var filterIndex: Int by mutableIntStateOf(0)



    override val cropMatrix: Matrix = Matrix()

    /**
     * These three rects are plain fields, not snapshot state, so writing them triggers no
     * recomposition. cropCropRect and the fields after it are observable.
     */
    override var cropBoxRect: Rect = Rect.Zero
    override var cropContentRect: Rect = Rect.Zero
    override var cropImageRect: Rect = Rect.Zero
    override var cropCropRect by mutableStateOf(Rect.Zero)
    override var cropBitmap by mutableStateOf(defBitmap)
    override var cropAspectRatio by mutableStateOf<CropAspectRatio>(CropAspectRatio.RatioImage)
    override var cropImageTranslation by mutableStateOf(ImageTranslation())

    override val adjustGpuImage by lazy {
        GPUImage(tempContext)
    }
    override val adjustFilterList = AdjustImageFilter.getAdjustFilterList()
    override val adjustGPUImageFilterList = ArrayList<GPUImageFilter>()

    /**
     * Starts at -1, outside every list index.
     */
    override var adjustIndex by mutableIntStateOf(-1)

    /**
     * The initial value sits in the middle of the default 0..1 range.
     */
    override var adjustValue by mutableFloatStateOf(.5f)

    override var adjustValueRange by mutableStateOf(0f..1f)



    /**
     * Typed as MutableList but backed by a snapshot list, so adds and removes are still observed
     * by Compose.
     */
    override val stickerList: MutableList<Bitmap> = mutableStateListOf()

    override var currentSticker by mutableStateOf<Bitmap?>(null)

    override var stickerAlpha by mutableFloatStateOf(1f)

    override var stickerTranslation by mutableStateOf(TranslationValue())


    override var textMeasurer = textEditMeasurer

    override var currentText by mutableStateOf("")
    override var textFamilyValue by mutableStateOf(TextFamilyValue())
    override var textTranslationValue by mutableStateOf(TranslationValue())
    override val textZoom by derivedStateOf { textTranslationValue.zoom }
    override var textBoxSize by mutableStateOf(IntSize.Zero)


    override val brushLineList: MutableList<BrushLine>
            = mutableStateListOf()
    override var brushLineIndex by mutableIntStateOf(-1)
    /**
     * With 3 lines and index 1, undo is allowed (1 > -1) and redo is allowed (1 < 2). At index -1
     * no line is applied.
     */
    override val brushAllowUndo by derivedStateOf { brushLineIndex > -1 }
    override val brushAllowRedo by derivedStateOf { brushLineIndex < brushLineList.lastIndex }
    override var currentBrushLine by mutableStateOf<BrushLine?>(null)
    override var brushColor by mutableStateOf(Color.Black)
    override var brushAlpha by mutableFloatStateOf(1f)
    override var brushStoreWidth by mutableFloatStateOf(50f)
    override var brushOpenPreview by mutableStateOf(false)


    /**
     * A thumbnail whose longer side is 120 px. For example, 4000x3000 gives a scale of 0.03 and a
     * 120x90 result, while the 1x1 placeholder is scaled up to 120x120. It is rebuilt each time
     * currentBitmap changes.
     */
    override val blendNoneBitmap by derivedStateOf {
        val size = 120f
        val sizeScale = size / max(currentBitmap.width, currentBitmap.height)
        Bitmap.createScaledBitmap(
            currentBitmap,
            (currentBitmap.width * sizeScale).roundToInt(),
            (currentBitmap.height * sizeScale).roundToInt(),
            true,
        )
    }
    /**
     * Unlike the other GPUImage instances, this one is created eagerly at construction.
     */
    override val blendGPUImage = GPUImage(tempContext)
    override val blendImageList: MutableList<BlendImageValue>
            = mutableStateListOf()
    override var blendImageIndex by mutableIntStateOf(-1)
    override val blendFilterList: MutableList<BlendFilterValue>
            = mutableStateListOf()
    override var blendFilterIndex by mutableIntStateOf(1)
    override var blendAlpha by mutableFloatStateOf(1f)


    override val sideValueList: MutableList<ImageSideValue>
            = mutableStateListOf()
    override var sideValueIndex by mutableIntStateOf(-1)
    /**
     * Yields null while the index is -1 or outside the list, because getOrNull is used.
     */
    override val sideValue by derivedStateOf {
        sideValueList.getOrNull(sideValueIndex)
    }
    override var sideWidthProportion by mutableFloatStateOf(.1f)


    override var styleBitmap by mutableStateOf(defBitmap)
    /**
     * Both models are loaded only on first use.
     */
    override val stylePredict by lazy { PredictFloat16.newInstance(context) }
    override val styleTransfer by lazy { TransferFloat16.newInstance(context) }
    /**
     * A new list filled from styleList, so edits here do not touch styleList itself.
     */
    override val stylePredictList = mutableListOf<Int>().apply {
        addAll(styleList)
    }
    override var stylePredictIndex by mutableIntStateOf(-1)


    override val segmenterProcessor by lazy {
        SegmenterProcessor(tempContext)
    }
    override var segmenterBitmap by mutableStateOf(defBitmap)
    override var segmenterUsed by mutableStateOf(false)

    override val segmenterLineList: MutableList<SegmenterLine>
            = mutableStateListOf()
    override var segmenterLineIndex by mutableIntStateOf(-1)
    override val segmenterAllowUndo by derivedStateOf { segmenterLineIndex > -1 }
    /**
     * Same index rule as the brush history: -1 means no line is applied.
     */
    override val segmenterAllowRedo by derivedStateOf { segmenterLineIndex < segmenterLineList.lastIndex }
    override var currentSegmenterLine by mutableStateOf<SegmenterLine?>(null)
    override var segmenterStoreWidth by mutableFloatStateOf(30f)
    override var segmenterOpenScalePreview by mutableStateOf(false)
    override var segmenterPreviewOffset by mutableStateOf(Offset.Zero)
    override var segmenterOpenManual by mutableStateOf(false)
    override var segmenterOpenWidthPreview by mutableStateOf(false)


    override var segmenterOpenBackground by mutableStateOf(false)
    override var segmenterBackgroundScale by mutableFloatStateOf(1f)
    /**
     * Read from SegmenterDataGather on every access rather than stored.
     */
    override val segmenterBackgroundShowValueList: List<SegmenterBackgroundShowValue>
        get() = SegmenterDataGather.segmenterBackgroundList
    override var segmenterBackgroundValueShowPosition by mutableIntStateOf(0)
    override var segmenterBackgroundValuePickPosition by mutableStateOf(
        SegmenterBackgroundPickPosition()
    )
    override var segmenterBackgroundValue by mutableStateOf<SegmenterBackgroundValue?>(null)
    override var segmenterTranslation by mutableStateOf(TranslationValue(.8f))


    override var beautyBitmap by mutableStateOf(defBitmap)

    override val beautyFaceDetector by lazy { FaceDetection.getClient(beautyOptions) }

    override var beautyNoFace by mutableStateOf(false)

    /**
     * A plain list, not snapshot state, so changes to it trigger no recomposition.
     */
    override val beautyFaceList: MutableList<Face>
            = mutableListOf()

    override var beautyLipPath by mutableStateOf<Path?>(null)

    override var beautyEyebrowPath by mutableStateOf<Path?>(null)


    /**
     * Stays null unless something else assigns it. While it is null, the lifecycle callbacks
     * launch nothing and no cache files are deleted.
     */
    override var rememberScope: CoroutineScope? = null

    /**
     * Skips a repeated identical size unless isUser forces a refresh. Only Crop mode forwards the
     * size, via updateCropBoxSize; other modes just store it.
     */
    override fun updateBoxSize(size: IntSize, isUser: Boolean) {
        if (boxIntSize == size && !isUser) return
        boxIntSize = size

        when (processType) {
            ImageEditType.Crop -> updateCropBoxSize(boxIntSize)
            else -> {}
        }
    }

    /**
     * For example, position 2 of 3 becomes 1. At 0 the cursor stays put, but updateCurrentBitmap
     * still runs.
     */
    fun undo() {
        if (imageCachePosition >= 1) imageCachePosition--
        updateCurrentBitmap()
    }

    /**
     * The cursor stops at lastIndex; updateCurrentBitmap runs either way.
     */
    fun redo() {
        if (imageCachePosition < imageCacheList.lastIndex) imageCachePosition++
        updateCurrentBitmap()
    }

    /**
     * Filter, Style, Segmenter and Beauty start from the latest committed image; other modes get
     * no seed. The bitmap is assigned before processType changes, so the new mode has its input
     * before it is switched on.
     */
    fun changeProcessType(type: ImageEditType) {
        when (type) {
            ImageEditType.Filter -> {
                filterBitmap = currentBitmap
            }
            ImageEditType.Style -> {
                styleBitmap = currentBitmap
            }
            ImageEditType.Segmenter -> {
                segmenterBitmap = currentBitmap
            }
            ImageEditType.Beauty -> {
                beautyBitmap = currentBitmap
            }
            else -> {}
        }
        processType = type
    }

    /**
     * The when is exhaustive over ImageEditType, so adding a type forces a branch here. Segmenter
     * uses segmenterWithBackgroundCancel here, while onCache uses segmenterAllCancel.
     */
    fun cancelProcess() {
        when (processType) {
            ImageEditType.Edit -> Unit
            ImageEditType.Filter -> filterCancel()
            ImageEditType.Crop -> cropCancel()
            ImageEditType.Adjust -> adjustCancel()
            ImageEditType.Sticker -> stickerCancel()
            ImageEditType.Text -> textCancel()
            ImageEditType.Brush -> brushCancel()
            ImageEditType.Blend -> blendCancel()
            ImageEditType.Side -> sideCancel()
            ImageEditType.Style -> styleCancel()
            ImageEditType.Segmenter -> segmenterWithBackgroundCancel()
            ImageEditType.Beauty -> beautyCancel()
        }
    }

    /**
     * The first lambda picks the bitmap to store for the current mode, and the second runs that
     * mode's cancel routine. Both read processType when applyCache invokes them, not when onCache
     * is called.
     */
    fun onCache() {
        applyCache(
            {
                when (processType) {
                    ImageEditType.Edit -> defBitmap
                    ImageEditType.Filter -> filterCacheBitmap()
                    ImageEditType.Crop -> cropCacheBitmap()
                    ImageEditType.Adjust -> adjustCacheBitmap()
                    ImageEditType.Sticker -> stickerCacheBitmap()
                    ImageEditType.Text -> textCacheBitmap()
                    ImageEditType.Brush -> brushCacheBitmap()
                    ImageEditType.Blend -> blendCacheBitmap()
                    ImageEditType.Side -> sideCacheBitmap()
                    ImageEditType.Style -> styleCacheBitmap()
                    ImageEditType.Segmenter -> segmenterCacheBitmap()
                    ImageEditType.Beauty -> beautyCacheBitmap()
                }
            },
            {
                when (processType) {
                    ImageEditType.Edit -> Unit
                    ImageEditType.Filter -> filterCancel()
                    ImageEditType.Crop -> cropCancel()
                    ImageEditType.Adjust -> adjustCancel()
                    ImageEditType.Sticker -> stickerCancel()
                    ImageEditType.Text -> textCancel()
                    ImageEditType.Brush -> brushCancel()
                    ImageEditType.Blend -> blendCancel()
                    ImageEditType.Side -> sideCancel()
                    ImageEditType.Style -> styleCancel()
                    ImageEditType.Segmenter -> segmenterAllCancel()
                    ImageEditType.Beauty -> beautyCancel()
                }
            }
        )
    }




    /**
     * Deletes each listed file but leaves the list itself untouched. The return value of
     * File.delete is ignored, so a failed delete goes unnoticed.
     */
    private fun clearCache() {
        imageCacheList.forEach {
            File(it).delete()
        }
    }

    /**
     * Compose calls this once the remember is committed, which starts loading the image from
     * imageUri.
     */
    override fun onRemembered() {
        decodeImage(imageUri)
    }

    /**
     * Runs when the remembered value is dropped before being committed. invokeOnCompletion fires
     * on normal completion, failure or cancellation, so the scope is cancelled and cleared in
     * every case.
     */
    override fun onAbandoned() {
        rememberScope?.launch {
            clearCache()
        }?.invokeOnCompletion {
            rememberScope?.cancel()
            rememberScope = null
        }
    }

    /**
     * Same cleanup as onAbandoned, run when the state leaves the composition. The deletion runs
     * first, and only then is rememberScope cancelled and set to null.
     */
    override fun onForgotten() {
        rememberScope?.launch {
            clearCache()
        }?.invokeOnCompletion {
            rememberScope?.cancel()
            rememberScope = null
        }
    }
}
