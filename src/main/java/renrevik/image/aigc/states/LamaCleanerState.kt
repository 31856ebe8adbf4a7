/*
 * Holds the editing state for an image cleaning screen: it loads the picture scaled to fit its
 * container, collects brush strokes and tapped points, sends the image with those points or with a
 * mask to the image service, and keeps an undo/redo history of result files. Loading starts in
 * onRemembered, which also creates the coroutine scope that every later action launches in; before
 * that, or after onForgotten or onAbandoned cancels it, taps, cleaner, undo, redo and download do
 * nothing. The first load runs only after initBoxSize supplies a non-zero size. Each successful
 * cleaning caches the result and appends its path to cacheList, with cacheIndex pointing at the
 * shown entry; undo and redo move that index and decode the file.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.R
import renrevik.image.aigc.extension.CleanerTransform
import renrevik.image.aigc.service.AImageService
import renrevik.image.basic.extension.cacheBitmap
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.imageToByteArray

/**
 * AIGC图片清除相关状态管理器
 * 功能说明
 * - [CleanerTransform] 扩展[CleanerTransform]属性，处理画布绘制和手势监听相关功能
 * - 使用[imageService]提供AIGC相关底层服务，处理交互式抠图(点处理)和笔刷清除
 * - 使用[RememberObserver]作为记录相关生命周期接口，用于初始化时启动Flow，在compose生命周期结束时，进行Flow关闭
 */
class LamaCleanerState internal constructor(
    private val imageUri: Uri,
    private val context: Context,
    private val density: Density,
    private val imageService: AImageService
) : CleanerTransform, RememberObserver {
    /**
     * Null outside the remembered lifetime, so every rememberScope?.launch in this class silently
     * does nothing then.
     */
    private var rememberScope: CoroutineScope? = null

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        // Forgotten and abandoned both cancel the scope and reset it to null, so a later
        // onRemembered can build a fresh one.
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Guards against starting a second loader flow if onRemembered runs again while the scope
        // is alive.
        if (rememberScope != null) return
        // SupervisorJob keeps one failed child job from cancelling the scope and its other jobs;
        // IO keeps decoding and service calls off the main thread.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        rememberScope?.launch {
            processing = ProcessDialogStatus.Processing
            // Re-emits whenever boxSize changes; the filter drops the initial zero size and
            // distinctUntilChanged skips repeated sizes, so decoding reruns only on a real resize.
            snapshotFlow {
                boxSize
            }.filter {
                it.width > 0 && it.height > 0
            }.distinctUntilChanged().map {
                // 读取原图并按容器大小等比缩放
                // Once history exists, the current history entry is rescaled instead of the original.
                val cachedPath = cacheList.getOrNull(cacheIndex)
                (if (cachedPath != null) BitmapFactory.decodeFile(cachedPath) else context.contentResolver.openInputStream(imageUri)?.use { stream ->
                    BitmapFactory.decodeStream(stream)
                })?.let { bitmap ->
                    val ratio = minOf(
                        boxSize.width.toFloat() / bitmap.width, boxSize.height.toFloat() / bitmap.height
                    )
                    // The ratio fits the whole bitmap inside the box: 4000x3000 into 1000x1000
                    // gives min(0.25, 0.333) = 0.25 and a 1000x750 result; a ratio above 1
                    // upscales small images, and coerceAtLeast(1) keeps extreme ratios from
                    // yielding a zero dimension.
                    Bitmap.createScaledBitmap(
                        bitmap,
                        (bitmap.width * ratio).toInt().coerceAtLeast(1),
                        (bitmap.height * ratio).toInt().coerceAtLeast(1),
                        true
                    )
                } ?: error("Image could not be opened or decoded")
            }.catch {
                // After catch handles an error the flow completes, so later box-size changes are
                // no longer collected.
                it.printStackTrace()
                processing = ProcessDialogStatus.Failed
            }.collectLatest {
                // imageSize is the displayed pixel size used for pan clamping, tap mapping and the
                // mask's dimensions.
                imageSize = IntSize(
                    width = it.width, height = it.height
                )
                imageBitmap = it.asImageBitmap()
                processing = ProcessDialogStatus.Dismiss
                // Only the first load seeds the history; later resizes replace the shown bitmap
                // without adding an entry.
                if (cacheList.isEmpty()) cacheImage(it.asImageBitmap())
            }
        }
    }

    /**
     * Shared by every action: each sets Processing first, then Dismiss on success or Failed from
     * its catch block.
     */
    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)

    private var boxSize by mutableStateOf(IntSize.Zero)

    private var imageSize by mutableStateOf(IntSize.Zero)

    val imageDpSize by derivedStateOf {
        with(density) {
            DpSize(
                width = imageSize.width.toDp(), height = imageSize.height.toDp()
            )
        }
    }

    /**
     * A 1x1 placeholder until the first decode finishes.
     */
    var imageBitmap by mutableStateOf(ImageBitmap(1, 1))

    /**
     * Tapped points in image pixels; they accumulate across taps and all of them go with each
     * segmentation request.
     */
    val segmentPoints = mutableStateListOf<IntOffset>()

    var segmentationImageBitmap by mutableStateOf<ImageBitmap?>(null)

    /**
     * Dividing by scale halves the stored width when the view is zoomed to 2x.
     */
    val currentBrushWidth by derivedStateOf { CleanerBrushWidth / scale }

    val cleanerLines = mutableStateListOf<CleanerBrushLine>()

    val currentLine = mutableStateListOf<Offset>()

    /**
     * Paths of cached snapshots; entry 0 is the first scaled image.
     */
    private val cacheList = mutableStateListOf<String>()

    /**
     * -1 means no snapshot has been cached yet.
     */
    var cacheIndex by mutableIntStateOf(-1)

    /**
     * Undo is offered either to discard pending marks or to step back to an earlier snapshot.
     */
    val undoEnable by derivedStateOf {
        cacheIndex > 0 || cleanerLines.isNotEmpty() || segmentPoints.isNotEmpty() || segmentationImageBitmap != null
    }

    val redoEnable by derivedStateOf {
        cacheIndex < cacheList.lastIndex
    }

    /**
     * True only once at least one cleaning result is shown.
     */
    val canDownload by derivedStateOf {
        cacheIndex > 0
    }

    /**
     * Cleaning needs mask content: strokes or a segmentation result; tapped points alone do not
     * count.
     */
    val canCleaner by derivedStateOf {
        cleanerLines.isNotEmpty() || segmentationImageBitmap != null
    }

    var scale by mutableFloatStateOf(1f)

    var offset by mutableStateOf(Offset.Zero)

    var downloaded by mutableStateOf(false)

    /**
     * [imageBoxSize] 是画布容器的大小
     */
    fun initBoxSize(imageBoxSize: IntSize) {
        boxSize = imageBoxSize
    }


    override fun onBrushStart(offset: Offset) {
        currentLine.add(offset)
    }

    override fun onBrushDraw(offset: Offset) {
        currentLine.add(offset)
    }

    override fun onBrushEnd() {
        if (currentLine.isNotEmpty()) {
            // The width is taken when the stroke ends, so the scale at that moment sets it.
            cleanerLines.add(CleanerBrushLine(
                width = currentBrushWidth, path = Path().apply {
                    moveTo(currentLine.first().x, currentLine.first().y)
                    currentLine.forEach {
                        lineTo(it.x, it.y)
                    }
                }))
            currentLine.clear()
        }
    }

    override fun onTransform(pan: Offset, zoom: Float) {
        // Zoom multiplies the scale, clamped at 1 so the image never shrinks below its fitted
        // size.
        scale = (scale * zoom).coerceAtLeast(1f)
        offset += calculatePanOffset(pan)
    }


    /**
     * [calculatePanOffset]方法根据图片大小[imageSize]修正平移偏移，让缩放后的图片始终覆盖原图片区域
     * 简化逻辑，这里未处理缩放中心偏移
     */
    private fun calculatePanOffset(panOffset: Offset): Offset {
        // For each axis, finds the scaled image's edges around the new offset and, if an edge
        // would move inside the unscaled image bounds, adds the shift that puts it back on the
        // bound.
        val newOffset = offset + panOffset
        val x1 = -imageSize.width / 2f
        val x2 = imageSize.width / 2f
        val y1 = -imageSize.height / 2f
        val y2 = imageSize.height / 2f

        val dx = when {
            // Example: width 1000, scale 2, offset.x 0, pan.x 600 gives a left edge at 600 - 1000
            // = -400, inside x1 = -500, so dx = -100 and the returned x is 500; at scale 1 any pan
            // is cancelled to zero.
            x1 < (newOffset.x - imageSize.width * scale / 2f) -> x1 - (newOffset.x - imageSize.width * scale / 2f)

            x2 > (newOffset.x + imageSize.width * scale / 2f) -> x2 - (newOffset.x + imageSize.width * scale / 2f)

            else -> 0f
        }

        val dy = when {
            y1 < (newOffset.y - imageSize.height * scale / 2f) -> y1 - (newOffset.y - imageSize.height * scale / 2f)

            y2 > (newOffset.y + imageSize.height * scale / 2f) -> y2 - (newOffset.y + imageSize.height * scale / 2f)

            else -> 0f
        }
        return Offset(dx, dy) + panOffset
    }

    override fun onTap(offset: Offset) {
        interactiveSegmentation(offset.x, offset.y)
    }
    private fun interactiveSegmentation(x: Float, y: Float) {
        rememberScope?.launch {
            withContext(Dispatchers.IO) {
                // 点击位置在图片容器自身的坐标内，按显示大小换算为图片像素坐标
                val imageX = x / imageSize.width * imageBitmap.width
                val imageY = y / imageSize.height * imageBitmap.height
                // Taps outside the image are ignored without a request.
                if (imageX !in 0f..imageSize.width.toFloat() || imageY !in 0f..imageSize.height.toFloat()) {
                    return@withContext
                }
                // Added before the request, so the service gets this point together with all
                // earlier ones.
                segmentPoints.add(IntOffset(imageX.toInt(), imageY.toInt()))
                flow {
                    processing = ProcessDialogStatus.Processing
                    // The whole current image is sent as PNG with every point collected so far.
                    emit(imageService.interactiveSegmentation(
                        image = imageBitmap.asAndroidBitmap().imageToByteArray(Bitmap.CompressFormat.PNG), points = segmentPoints
                    ))
                }.filterNotNull().map {
                    BitmapFactory.decodeByteArray(it, 0, it.size)
                }.filterNotNull().catch {
                    it.printStackTrace()
                    processing = ProcessDialogStatus.Failed
                }.collectLatest {
                    // The service result replaces any earlier selection; it becomes part of the
                    // mask in cleanerMask.
                    segmentationImageBitmap = it.asImageBitmap()
                    processing = ProcessDialogStatus.Dismiss
                }
            }
        }
    }

    fun cleaner() {
        rememberScope?.launch {
            flow {
                // canCleaner is read when the flow starts, so the mask reflects the marks present
                // at that moment.
                processing = ProcessDialogStatus.Processing
                // The selection and the brush lines make one mask.
                val imageBytes = if (canCleaner) {
                    imageService.cleaner(
                        image = imageBitmap.asAndroidBitmap().imageToByteArray(Bitmap.CompressFormat.PNG),
                        mask = cleanerMask().imageToByteArray(Bitmap.CompressFormat.PNG),
                    )
                } else null
                // With neither lines nor a selection, an empty array is emitted and then filtered out.
                emit(imageBytes ?: ByteArray(0))
            }.filter {
                it.isNotEmpty()
            }.map {
                BitmapFactory.decodeByteArray(it, 0, it.size).asImageBitmap()
            }.catch {
                it.printStackTrace()
                processing = ProcessDialogStatus.Failed
            }.collectLatest {
                // The result becomes the shown image; the marks belonged to the old image and are
                // cleared, and cacheImage records it as the newest entry.
                imageBitmap = it
                canvasClear()
                processing = ProcessDialogStatus.Dismiss
                cacheImage(it)
            }
        }
    }

    /** The selection and the brush strokes in white on black, at the image's size: what the cleaner paints over. */
    private fun cleanerMask(): Bitmap {
        // The mask has the displayed image size.
        val mask = Bitmap.createBitmap(imageSize.width, imageSize.height, Bitmap.Config.ARGB_8888)
        mask.eraseColor(android.graphics.Color.BLACK)
        val canvas = Canvas(mask.asImageBitmap())
        segmentationImageBitmap?.let {
            // Tinting white keeps the source alpha, so opaque parts of the segmentation result
            // turn white and transparent parts leave the black background.
            canvas.drawImage(it, Offset.Zero, Paint().apply { colorFilter = ColorFilter.tint(Color.White) })
        }
        cleanerLines.forEach { line ->
            canvas.drawPath(line.path, Paint().apply {
                // Each stroke is drawn at the width recorded when it ended, with round caps and
                // joins.
                style = PaintingStyle.Stroke
                color = Color.White
                strokeWidth = line.width
                strokeCap = StrokeCap.Round
                strokeJoin = StrokeJoin.Round
            })
        }
        return mask
    }

    private fun canvasClear() {
        // Clears only pending marks; the history and the shown image stay as they are.
        cleanerLines.clear()
        segmentPoints.clear()
        segmentationImageBitmap = null
    }

    private fun cacheImage(imageBitmap: ImageBitmap) {
        val cacheImagePath = context.cacheBitmap(imageBitmap.asAndroidBitmap())
        // After an undo, entries beyond the current one are dropped before appending: with 4
        // entries and index 1, entries 2 and 3 go, the new path becomes entry 2 and the index
        // becomes 2.
        if (cacheIndex > -1 && cacheIndex < cacheList.lastIndex) {
            cacheList.removeRange(cacheIndex + 1, cacheList.size)
        }
        cacheList.add(cacheImagePath)
        cacheIndex = cacheList.lastIndex
    }

    fun undo() {
        // Undo works in two levels: pending marks are discarded first, and only when none remain
        // does it step back through the history.
        if (cleanerLines.isEmpty() && segmentPoints.isEmpty() && segmentationImageBitmap == null) {
            rememberScope?.launch {
                flow {
                    processing = ProcessDialogStatus.Processing
                    // At index 0 the index stays put and entry 0 is decoded again.
                    if (cacheIndex > 0) {
                        cacheIndex--
                    }
                    emit(cacheList[cacheIndex])
                }.filterNotNull().map {
                    BitmapFactory.decodeFile(it)
                }.catch {
                    it.printStackTrace()
                    processing = ProcessDialogStatus.Failed
                }.collectLatest {
                    // A restored snapshot also resets imageSize to the file's dimensions.
                    imageSize = IntSize(
                        width = it.width, height = it.height
                    )
                    imageBitmap = it.asImageBitmap()
                    processing = ProcessDialogStatus.Dismiss
                }
            }
        } else {
            canvasClear()
        }

    }

    fun redo() {
        rememberScope?.launch {
            flow {
                processing = ProcessDialogStatus.Processing
                val lastIndex = cacheList.lastIndex
                // At the last entry the index stays and the current file is decoded again.
                if (cacheIndex < lastIndex) {
                    cacheIndex++
                }
                emit(cacheList[cacheIndex])
            }.filterNotNull().map {
                BitmapFactory.decodeFile(it)
            }.catch {
                it.printStackTrace()
                processing = ProcessDialogStatus.Failed
            }.collectLatest {
                imageSize = IntSize(
                    width = it.width, height = it.height
                )
                imageBitmap = it.asImageBitmap()
                processing = ProcessDialogStatus.Dismiss
            }
        }
    }

    fun download() {
        rememberScope?.launch {
            // Captured first, so a later change to imageBitmap does not alter what is saved.
            val downloadBitmap = imageBitmap
            downloaded = false
            processing = ProcessDialogStatus.Processing
            context.downloadImage(downloadBitmap.asAndroidBitmap())
            processing = ProcessDialogStatus.Dismiss
            // The toast is shown on the main thread because this coroutine runs on IO.
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context, context.getString(R.string.app_download_tips), Toast.LENGTH_SHORT
                ).show()
            }
            // Set only after the save call has returned.
            downloaded = true
        }
    }
}
