/*
 * Decodes an image from a Uri on a background coroutine into an upright bitmap, then keeps the
 * current bitmap, the per-mode originals, the filter previews and a history of cached bitmap files
 * in step. decodeImage creates rememberScope and must run first, because updateCurrentBitmap and
 * applyCache do nothing while that scope is null. Each launched job sets processing to Processing
 * and back to Dismiss when it finishes. The cache list and imageCachePosition form the history:
 * storing a new bitmap drops every entry after the position, then appends the new one and points
 * the position at it.
 */
package renrevik.image.editor.editor.state

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.widget.Toast

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.exifinterface.media.ExifInterface

import java.io.File
import java.io.FileInputStream

import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.cacheBitmap
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.tryOpenInputStream
import renrevik.image.editor.editor.filter.GPUImageFilterFactory
import renrevik.image.editor.editor.filter.ImageFilter
import renrevik.image.editor.editor.state.scope.todoLogger

// 基本组件
interface ImageEditBasicScope {

    val context: Context
    //处理中装态
    var processing: ProcessDialogStatus
    var rememberScope: CoroutineScope?
    val exceptionHandler: CoroutineExceptionHandler

    //编辑装态
    var processType: ImageEditType
    var singlePage: Boolean

    //边框目标尺寸
    var boxIntSize: IntSize
    val imageDpSize: DpSize
    val Bitmap.intSize: IntSize
        get() = IntSize(width, height)

    //缓存图片列表
    val imageCacheList: MutableList<String>
    //保存的功能位置
    var imageCachePosition: Int
    //滤镜列表单
    val filterFactory: GPUImageFilterFactory
    val filterPreviewList: MutableList<ImageFilter>

    //当前
    var currentBitmap: Bitmap
    //进入裁剪时的原图
    var cropBitmap: Bitmap
    //进入调色时的原图
    var filterBitmap: Bitmap
    //进入迁移时的原图
    var styleBitmap: Bitmap
    //进入抠图时的原图
    var segmenterBitmap: Bitmap
    //进入美颜时的原图
    var beautyBitmap: Bitmap
    //输出结果的Uri
    var downloadUri: Uri?

    fun getImageIntSize(boxIntSize: IntSize, bitmapIntSize: IntSize): IntSize {
        // Fits the bitmap inside the box, keeping its aspect ratio, by taking the smaller ratio; a
        // 1000x800 box and a 2000x1000 bitmap give ratios 0.5 and 0.8, so the scale is 0.5 and the
        // result is 1000x500. Either size equal to IntSize.Zero returns Zero.
        return if (boxIntSize != IntSize.Zero && bitmapIntSize != IntSize.Zero) {
            val widthRatio = boxIntSize.width / bitmapIntSize.width.toFloat()
            val heightRatio = boxIntSize.height / bitmapIntSize.height.toFloat()
            val initialScale = min(widthRatio, heightRatio)
            val newDrawScale = initialScale

            todoLogger.info { "Image: ${bitmapIntSize.width.toFloat() / bitmapIntSize.height}" }

            IntSize(
                (newDrawScale * bitmapIntSize.width).roundToInt(),
                (newDrawScale * bitmapIntSize.height).roundToInt(),
            )
        } else {
            IntSize.Zero
        }
    }

    fun updateBoxSize(size: IntSize, isUser: Boolean = false)

    /**
     * 解码图片(拿出的bitmap一律竖向)
     */
    fun decodeImage(uri: Uri) {
        // Acts as a one-shot guard: once the scope exists, later calls return at once, so only the
        // first Uri is ever decoded.
        if (rememberScope != null) return
        rememberScope = CoroutineScope(Dispatchers.Default + exceptionHandler)
        rememberScope!!.launch {
            processing = ProcessDialogStatus.Processing
            var inputStream = context.tryOpenInputStream(uri)
            if (inputStream == null) {
                processing = ProcessDialogStatus.Dismiss
                withContext(Dispatchers.Main) { Toast.makeText(context, "图片文件损坏", Toast.LENGTH_SHORT).show() }
                return@launch
            }
            val options = BitmapFactory.Options()
            // This first pass reads only the dimensions, and it uses up and closes the stream, so
            // the stream is opened again below.
            options.inJustDecodeBounds = true//读取边长
            inputStream.use { BitmapFactory.decodeStream(it, null, options) }

            // Widths above 4320 get a sample size of width/2160, truncated; 6000 wide gives 2.77,
            // so 2. Images up to 4320 wide decode at full size.
            options.inSampleSize = if (options.outWidth > 4320) {
                options.outWidth / 2160f
            } else {
                1f
            }.toInt()
            options.inJustDecodeBounds = false
            inputStream = context.tryOpenInputStream(uri)
            if (inputStream == null) {
                processing = ProcessDialogStatus.Dismiss
                withContext(Dispatchers.Main) { Toast.makeText(context, "图片文件损坏", Toast.LENGTH_SHORT).show() }
                return@launch
            }
            // A failed decode only dismisses the dialog, without the toast shown when the stream
            // cannot be opened.
            var bitmap = inputStream.use { BitmapFactory.decodeStream(it, null, options) } ?: run {
                processing = ProcessDialogStatus.Dismiss
                return@launch
            }

            // A third stream reads the EXIF orientation, and a stream that cannot be opened counts
            // as no rotation.
            val degrees = context.tryOpenInputStream(uri)?.use {
                ExifInterface(it).rotationDegrees
            } ?: 0
            if (degrees != 0) {
                val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
                // Rotating by the EXIF angle produces the upright bitmap that the doc comment
                // promises.
                bitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                )
            }
            currentBitmap = bitmap
            // Filter, Style, Segmenter and Beauty keep the decoded image as their entry original.
            // Crop recomputes the box for the new bitmap, Edit clears singlePage, and the other
            // modes only set currentBitmap.
            when (processType) {
                ImageEditType.Crop -> {
                    updateBoxSize(size = boxIntSize, isUser = true)
                }

                ImageEditType.Filter -> {
                    filterBitmap = bitmap
                }

                ImageEditType.Style -> {
                    styleBitmap = bitmap
                }

                ImageEditType.Segmenter -> {
                    segmenterBitmap = bitmap
                }

                ImageEditType.Beauty -> {
                    beautyBitmap = bitmap
                }

                ImageEditType.Edit -> {
                    singlePage = false
                }

                else -> {

                }
            }

            // The decoded image also gets previews and its own history entry, so later edits can
            // return to it.
            updateFilterPreview(bitmap)
            updateCacheList(bitmap)
            processing = ProcessDialogStatus.Dismiss
        }
    }

    suspend fun updateCacheList(bitmap: Bitmap) {
        //删除缓存
        if (imageCachePosition < imageCacheList.lastIndex) {
            // Walks from the end down to position+1 so removals don't shift the remaining indices;
            // with 5 entries at position 2, indices 4 and 3 go, and the new path becomes index 3.
            for (i in imageCacheList.lastIndex downTo imageCachePosition + 1) {
                File(imageCacheList.removeAt(i)).delete()
            }
        }
        val path = context.cacheBitmap(bitmap)
        //存入本地
        imageCacheList.add(path)
        imageCachePosition = imageCacheList.lastIndex
    }

    suspend fun updateFilterPreview(bitmap: Bitmap) {
        val width = 100
        // Previews are 100 px wide, with the height scaled to match, so a 400x300 bitmap gives
        // 100x75.
        val height = (width / bitmap.width.toFloat() * bitmap.height).roundToInt()
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        if (filterPreviewList.isNotEmpty()) {
            filterPreviewList.clear()
        }
        // The filters are built from the small thumbnail rather than the full bitmap.
        filterPreviewList.addAll(filterFactory.createImageFilters(bitmap = scaledBitmap))
    }

    fun updateCurrentBitmap() {
        rememberScope?.launch {
            processing = ProcessDialogStatus.Processing
            // Reloads whichever history entry imageCachePosition points at and rebuilds the
            // previews from it.
            val file = File(imageCacheList[imageCachePosition])
            val stream = FileInputStream(file)
            currentBitmap = stream.use { BitmapFactory.decodeStream(it) }
            updateFilterPreview(currentBitmap!!)
            processing = ProcessDialogStatus.Dismiss
        }
    }

    /**
     * Edit mode exports currentBitmap without calling processBitmap, and single-page mode exports
     * the processed result. A result equal to currentBitmap just returns to Edit. Any other result
     * is added to the history, processCancel runs, and the result becomes current.
     */
    fun applyCache(processBitmap: suspend () -> Bitmap, processCancel: () -> Unit) {
        rememberScope?.launch {
            processing = ProcessDialogStatus.Processing

            if (processType == ImageEditType.Edit) {
                downloadCache()
                processing = ProcessDialogStatus.Dismiss
                return@launch
            }
            val bitmap = processBitmap.invoke()
            if (singlePage) {
                downloadCache(bitmap)
                processing = ProcessDialogStatus.Dismiss
                return@launch
            }
            if (bitmap == currentBitmap) {
                processType = ImageEditType.Edit
                processing = ProcessDialogStatus.Dismiss
                return@launch
            }

            updateFilterPreview(bitmap)
            updateCacheList(bitmap)
            processCancel.invoke()
            processType = ImageEditType.Edit
            currentBitmap = bitmap
            processing = ProcessDialogStatus.Dismiss
        }
    }

    /**
     * Saves the bitmap through downloadImage and stores the returned Uri in downloadUri.
     */
    private fun downloadCache(downloadBitmap: Bitmap = currentBitmap) {
        downloadUri = context.downloadImage(downloadBitmap)
    }

}
