/*
 * Holds the crop screen layout and the image transform. It also runs the animation that keeps the
 * image covering the crop frame, and it exports the cropped result. updateCropBoxSize must run
 * first: it sets cropBitmap and derives the content, image and crop rects from the box size.
 * changeCropAspectRatio reshapes the crop rect, and the zoom/angle/offset in cropImageTranslation
 * place the image. setImageToWrapCropBounds animates that translation until the image covers the
 * crop rect. cropMatrix is one shared scratch matrix, reset before each use, so no caller can rely
 * on what it holds after any of these methods.
 */
package renrevik.image.editor.editor.state.scope

import android.graphics.Bitmap
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.rotate
import androidx.compose.ui.graphics.scale
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toIntRect
import androidx.compose.ui.unit.toRect
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.image.editor.editor.state.ImageEditBasicScope
import renrevik.image.editor.editor.state.ImageEditType
import renrevik.image.editor.editor.state.ext.CropAspectRatio
import renrevik.image.editor.editor.state.ext.ImageTranslation
import renrevik.image.editor.editor.state.ext.RectC
import renrevik.image.editor.editor.state.ext.rotateBy
import renrevik.image.editor.editor.state.ext.toRectC

/**
 * Horizontal inset, in display pixels, of the content rect from the box. The vertical inset is
 * this value scaled by the image's height-to-width ratio.
 */
internal const val cropSpace = 56f

internal val todoLogger = RenrevikLogger.logger {}

interface CropStateScope : ImageEditBasicScope {

    val animationScope: CoroutineScope
    val cropMatrix: Matrix
    var cropAspectRatio: CropAspectRatio
    var cropBoxRect: Rect
    var cropContentRect: Rect
    var cropImageRect: Rect
    var cropCropRect: Rect
    var cropImageTranslation: ImageTranslation


    // 将矩形集合映射到矩阵变换
    private fun map(fs: Matrix, c: RectC): RectC {
        return RectC(
            fs.map(c.topLeft),
            fs.map(c.topRight),
            fs.map(c.bottomRight),
            fs.map(c.bottomLeft),
            fs.map(c.center)
        )
    }

    fun transformTo(
        zoom: Float,
        angle: Float,
        offset: Offset
    ) {
        cropImageTranslation = ImageTranslation(
            zoom = zoom,
            angle = angle,
            offset = offset,
        )
    }

    /**
     * Example: a 1080x1920 box and a 2000x1000 bitmap give a vertical padding of 28 and a 968x1864
     * content rect. The image is wider than the container, so it becomes 968x484 at (56, 718), and
     * the crop rect starts equal to it.
     */
    fun updateCropBoxSize(boxIntSize: IntSize) {
        cropBitmap = currentBitmap
        cropBoxRect = boxIntSize.toIntRect().toRect()
        val contentPadding = cropSpace
        val imageHeightRatioFromWidth = cropBitmap.height.toFloat() / cropBitmap.width.toFloat()
        val verticalPadding =
            contentPadding * imageHeightRatioFromWidth
        cropContentRect = cropBoxRect.copy(
            left = cropBoxRect.left + contentPadding,
            top = cropBoxRect.top + verticalPadding,
            right = cropBoxRect.right - contentPadding,
            bottom = cropBoxRect.bottom - verticalPadding
        )

        val containerRatio =
            (cropContentRect.right - cropContentRect.left) / (cropContentRect.bottom - cropContentRect.top)
        val imageRatio = cropBitmap.width.toFloat() / cropBitmap.height.toFloat()
        val imageWidth: Float
        val imageHeight: Float
        if (imageRatio > containerRatio) {
            imageWidth = cropContentRect.right - cropContentRect.left
            imageHeight = imageWidth / imageRatio
        } else {
            imageHeight = cropContentRect.bottom - cropContentRect.top
            imageWidth = imageHeight * imageRatio
        }

        // The box comes from an IntSize, so its left and top are 0 and centering can use the width
        // and height alone.
        val offsetX = (cropBoxRect.right - cropBoxRect.left - imageWidth) / 2
        val offsetY = (cropBoxRect.bottom - cropBoxRect.top - imageHeight) / 2
        cropImageRect = Rect(offset = Offset(offsetX, offsetY), size = Size(imageWidth, imageHeight))

        cropCropRect = Rect(
            left = offsetX,
            top = (cropBoxRect.bottom - cropBoxRect.top - imageHeight) / 2,
            right = cropBoxRect.right - cropBoxRect.left - offsetX,
            bottom = cropBoxRect.bottom - cropBoxRect.top - (cropBoxRect.bottom - cropBoxRect.top - imageHeight) / 2
        )
    }

    fun changeCropAspectRatio(ratio: CropAspectRatio) {
        if (ratio == cropAspectRatio) return
        cropAspectRatio = ratio
        // Used as width over height, since the new height is the content width divided by it.
        val imageRatio = ratio.getFloat(cropImageRect.size)
        val newHeight = (cropContentRect.right - cropContentRect.left) / imageRatio
        val maxHeight = cropContentRect.bottom - cropContentRect.top
        // Example: a 968x1864 content rect with ratio 1 gives a new height of 968, which fits. The
        // top becomes 28 + (1864 - 968) / 2 = 476 and the crop rect is (56, 476, 1024, 1444). When
        // the height would overflow, the full content height is kept and the width shrinks
        // instead.
        cropCropRect = if (newHeight <= maxHeight) {
            val top = cropContentRect.top + (cropContentRect.bottom - cropContentRect.top - newHeight) / 2
            cropContentRect.copy(
                top = top,
                bottom = top + newHeight
            )
        } else {
            val newWidth = (cropContentRect.bottom - cropContentRect.top) * imageRatio
            val left = cropContentRect.left + (cropContentRect.right - cropContentRect.left - newWidth) / 2
            cropContentRect.copy(
                left = left,
                right = left + newWidth
            )
        }
        // The crop rect now spans the content rect rather than the image, so the image may no
        // longer cover it. This starts the correcting animation.
        setImageToWrapCropBounds()
    }

    fun imageCurrentRectC(): RectC {
        val zoom = cropImageTranslation.zoom
        val angle = cropImageTranslation.angle
        val offset = cropImageTranslation.offset
        // 图像从原中心进行缩放-旋转-平移 后的矩形
        cropMatrix.reset()
        cropMatrix.scale(zoom, zoom)
        cropMatrix.rotateZ(angle)
        val rotateRectC = map(cropMatrix, cropImageRect.toRectC())
        cropMatrix.reset()
        // The offset is applied in a second pass, so it stays in screen units and is not scaled or
        // rotated.
        cropMatrix.translate(offset.x, offset.y)
        return map(cropMatrix, rotateRectC)
    }

    fun isImageWrapCropBounds(r: RectC): Boolean {
        // Both shapes are turned by -angle, so the test runs in the image's own upright frame.
        val angle = cropImageTranslation.angle
        // 判断图像是否完全包含裁剪框
        cropMatrix.reset()
        // 旋转到正方向
        cropMatrix.rotateZ(-angle)
        val rotateRect = map(cropMatrix, r)
        val rotateCropRect = map(cropMatrix, cropCropRect.toRectC())
        return rotateRect.contains(rotateCropRect)
    }

    // 计算图像到裁剪边框最大距离
    fun calculateImageIndents(imageRectC: RectC): Offset {
        // 图像旋转到正方向上
        cropMatrix.reset()
        cropMatrix.rotateZ(-cropImageTranslation.angle)

        val rotateImageRectC = map(cropMatrix, imageRectC)
        val rotateCropRect = map(cropMatrix, cropCropRect.toRectC())

        val rotateImageRect = rotateImageRectC.toRect()
        val rotateCropRectD = rotateCropRect.toRect()

        // In the upright frame, a positive start indent means a gap at the crop's left or top. A
        // negative end indent means a gap at the right or bottom.
        val startIndent = rotateImageRect.topLeft - rotateCropRectD.topLeft
        val endIndent = rotateImageRect.bottomRight - rotateCropRectD.bottomRight

        val startOffset = Offset(
            x = if (startIndent.x > 0) startIndent.x else 0f,
            y = if (startIndent.y > 0) startIndent.y else 0f
        )
        val endOffset = Offset(
            x = if (endIndent.x < 0) endIndent.x else 0f,
            y = if (endIndent.y < 0) endIndent.y else 0f
        )
        // 旋转回图像当前角度
        cropMatrix.reset()
        cropMatrix.rotateZ(cropImageTranslation.angle)
        // Rotated back to screen space and negated to give the shift that closes the gaps. Example
        // at angle 0: a gap of 10 on the left gives (-10, 0), and a gap of 20 on the right gives
        // (20, 0).
        return -(cropMatrix.map(startOffset) + cropMatrix.map(endOffset))
    }

    // 设置图像自适应，执行动画
    fun setImageToWrapCropBounds() {
        // The values are read once at launch, and each frame rewrites cropImageTranslation from
        // them. The result is always the same zoom and angle, and only the offset or zoom changes.
        animationScope.launch {
            val zoom = cropImageTranslation.zoom
            val angle = cropImageTranslation.angle
            val offset = cropImageTranslation.offset
            val imageRectC = imageCurrentRectC()

            // 如果图像不在裁剪范围内 就让图像对齐裁剪边框
            if (!isImageWrapCropBounds(imageRectC)) {
                val deltaX = cropCropRect.center.x - imageRectC.center.x
                val deltaY = cropCropRect.center.y - imageRectC.center.y
                cropMatrix.reset()
                cropMatrix.translate(deltaX, deltaY)
                val first = map(cropMatrix, imageRectC)
                // If moving the centers together would cover the crop, only the offset is
                // animated, by the smallest shift that closes the gaps. It does not center the
                // image.
                if (isImageWrapCropBounds(first)) {
                    val deltaOffset = calculateImageIndents(imageRectC)
                    animate(
                        Offset.VectorConverter,
                        offset,
                        offset + deltaOffset,
                        animationSpec = tween(500),
                        initialVelocity = Offset.Zero
                    ) { value, _ ->
                        transformTo(
                            zoom = zoom,
                            angle = angle,
                            offset = value
                        )
                    }
                } else {
                    cropMatrix.reset()
                    // 将裁剪框和图像回正
                    cropMatrix.rotateZ(-angle)
                    val rotateCropRect = map(cropMatrix, cropCropRect.toRectC()).toRect()
                    val rotateImageRect = map(cropMatrix, imageRectC).toRect()

                    val cropWidth = rotateCropRect.right - rotateCropRect.left
                    val cropHeight = rotateCropRect.bottom - rotateCropRect.top

                    val imageWidth = rotateImageRect.right - rotateImageRect.left
                    val imageHeight = rotateImageRect.bottom - rotateImageRect.top

                    val widthRatio = cropWidth / imageWidth
                    val heightRatio = cropHeight / imageHeight
                    // 找到较大的图像缩放比
                    val scaleRatio = maxOf(widthRatio, heightRatio)

                    // 计算缩放到边框的偏移量
                    val imageCenter = imageRectC.center
                    val cropCenter = cropCropRect.center
                    val centerDeltaOffset = (cropCenter - imageCenter)
                    val targetOffset = -offset / zoom
                    val targetZoom = zoom * scaleRatio
                    val transferOffsetLeft = (targetOffset + cropCenter / zoom).rotateBy(0f)
                    val transferOffsetRight =
                        cropCenter / targetZoom + centerDeltaOffset / zoom
                    //平移的偏移量
                    val centerOffset = transferOffsetLeft - transferOffsetRight
                    val zoomDeltaValue = targetZoom - zoom
                    // Chosen so that the final offset, offset + offsetDeltaValue, equals
                    // -centerOffset * targetZoom.
                    val offsetDeltaValue = -centerOffset * targetZoom - offset
                    // Zoom and offset move linearly on one 0..1 progress value over 500 ms, so
                    // both reach their targets together.
                    animate(0f, 1f, animationSpec = tween(500)) { value, _ ->
                        transformTo(
                            zoom = zoom + zoomDeltaValue * value,
                            angle = angle,
                            offset = offset + offsetDeltaValue * value
                        )
                    }

                }
            }
        }
    }

    // 裁剪当前图片，确认获取结果Bitmap
    fun cropCacheBitmap(): Bitmap {
        // With no transform and the image's own aspect ratio, currentBitmap itself is returned
        // unchanged.
        if(cropImageTranslation.angle == 0f
            && cropImageTranslation.zoom == 1f
            && cropImageTranslation.offset == Offset.Zero
            && cropAspectRatio == CropAspectRatio.RatioImage){
            return currentBitmap
        }
        // Draws from cropBitmap, which updateCropBoxSize sets, not from currentBitmap.
        val cacheBitmap =
            cropBitmap.copy(Bitmap.Config.ARGB_8888, true).asImageBitmap()

        // Converts display pixels to bitmap pixels. Example: a 2000x1000 bitmap in a 968x484 image
        // rect gives about 2.066 on each axis, so a 968x968 crop exports at about 2000x2000.
        val scaleX = cacheBitmap.width.toFloat() / cropImageRect.let { it.right - it.left }
        val scaleY = cacheBitmap.height.toFloat() / cropImageRect.let { it.bottom - it.top }
        val zoom = cropImageTranslation.zoom
        val angle = cropImageTranslation.angle
        val offset = cropImageTranslation.offset


        cropMatrix.reset()
        cropMatrix.scale(scaleX, scaleY)

        val exportBoxRect = cropMatrix.map(cropBoxRect)
        val exportImageRect = cropMatrix.map(cropImageRect)
        val exportCropRect = cropMatrix.map(cropCropRect)
        val offxet = cropMatrix.map(offset)

        // The box origin in crop-relative export coordinates. Rotation and zoom turn about this
        // point.
        val pivot = exportBoxRect.topLeft - exportCropRect.topLeft

        val exportGraphicsLayer = ImageBitmap(
            width = (exportCropRect.right - exportCropRect.left).roundToInt(),
            height = (exportCropRect.bottom - exportCropRect.top).roundToInt()
        )
        val canvas = Canvas(exportGraphicsLayer)

        val exportImageOffset =
            exportImageRect.topLeft - exportCropRect.topLeft
        // compose canvas
        canvas.translate(offxet.x, offxet.y)
        canvas.rotate(angle, pivot.x, pivot.y)
        canvas.scale(zoom, zoom, pivot.x, pivot.y)
        canvas.drawImage(
            cacheBitmap,
            exportImageOffset,
            Paint()
        )
        return exportGraphicsLayer.asAndroidBitmap()
    }

    fun cropCancel(){
        // Only the ratio and the transform are reset. The rects keep their current values until
        // the next updateCropBoxSize.
        cropAspectRatio = CropAspectRatio.RatioImage
        cropImageTranslation = ImageTranslation()
        processType = ImageEditType.Edit
    }
}
