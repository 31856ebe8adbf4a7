/*
 * Holds the state of an editor where the user pans, zooms and rotates a picture behind a square
 * grid area, and then renders the grid as 702 by 702 tiles. When remembered, it starts an IO scope
 * whose coroutines chain snapshot flows: the picture's bounds feed imageSize, cuttingStatus and
 * boxSize feed gridSize, and each end of a gesture, or any change of those sizes, calls
 * onTransformEnd, which animates scale and offset so the picture covers the grid again. cutting
 * runs in the same scope, so it does nothing before onRemembered or after onForgotten or
 * onAbandoned. Progress and results are reported through processStatus and downloaded.
 */
package renrevik.image.editor.cutting

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.rotate
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.round
import androidx.compose.ui.unit.roundToIntSize
import androidx.compose.ui.unit.toIntRect
import androidx.compose.ui.unit.toRect
import androidx.compose.ui.unit.toSize
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.tryOpenInputStream

/**
 * animationScope only runs the snap-back animations; decoding and flow collection run on a scope
 * this class creates and cancels itself.
 */
class ImageCuttingState(
    private val context: Context,
    val imageUrl: Uri,
    private val animationScope: CoroutineScope
) : RememberObserver{

    /**
     * Non-null only between onRemembered and the next onForgotten or onAbandoned; it owns every
     * background coroutine, so cancelling it stops the collectors and any running cutting job.
     */
    private var rememberScope: CoroutineScope? = null

    /**
     * Set to Processing while a decode runs, and to Dismiss or a message when it ends.
     */
    var processStatus: ProcessDialogStatus by mutableStateOf(ProcessDialogStatus.Dismiss)

    /**
     * Supplies columns and rows to both gridSize and cutting; changing it re-runs the grid flow.
     */
    var cuttingStatus: CuttingStatus by mutableStateOf(CuttingStatus.Nine)

    /**
     * Nothing in this class assigns it; the grid flow ignores it while it is zero.
     */
    var boxSize by mutableStateOf(IntSize.Zero)

    /**
     * Pixel size of the source picture, read from its header in onRemembered; it stays zero if the
     * stream cannot be opened, which keeps imageSize from ever being computed.
     */
    var imageOriginSize by mutableStateOf(IntSize.Zero)

    /**
     * Side of a square: 90% of boxSize split by columns and rows, with the longer side cut down to
     * the shorter one.
     */
    var gridSize by mutableStateOf(IntSize.Zero)

    /**
     * Picture size scaled to cover gridSize on both axes, before the user's scale is applied.
     */
    var imageSize by mutableStateOf(IntSize.Zero)

    /**
     * User pan, in the units onTransformEnd divides by scale; written by gestures and by the
     * snap-back animations.
     */
    var offset by mutableStateOf(Offset.Zero)
    var rotation by mutableFloatStateOf(0f)
    var scale by mutableFloatStateOf(1f)

    /**
     * Scratch matrix reset before every use in onTransformEnd; its content between uses means
     * nothing.
     */
    val cuttingMatrix = Matrix()

    /**
     * False while cutting runs, and true once every tile has been saved.
     */
    var downloaded by mutableStateOf(false)

    /**
     * Zoom multiplies scale, rotation adds, and the pan delta is multiplied by the current scale
     * before it is added to offset.
     */
    val transformableState = TransformableState { zoomChange, panChange, rotationChange ->
        scale *= zoomChange
        // rotationChange is in degrees, the same unit that rotateZ and canvas.rotate use later.
        rotation += rotationChange
        offset += panChange * scale
    }

    override fun onAbandoned() {
        // Clearing the field lets a later onRemembered start a fresh scope.
        rememberScope?.cancel()
        rememberScope = null
    }

    /**
     * Same teardown as onAbandoned, so the state can be remembered again later.
     */
    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Keeps a second onRemembered from starting a duplicate set of collectors.
        if(rememberScope!=null) return

        // SupervisorJob keeps one failing child from cancelling the other collectors.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        rememberScope = scope

        scope.launch {
            processStatus = ProcessDialogStatus.Processing
            // When the stream is null, the block is skipped and imageOriginSize stays zero.
            context.tryOpenInputStream(imageUrl)?.use { stream ->
                val options = BitmapFactory.Options().apply {
                    // Only the header is read, so no pixel buffer is allocated; outWidth and
                    // outHeight receive the size.
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeStream(stream,null,options)
                imageOriginSize = IntSize(
                    width = options.outWidth,
                    height = options.outHeight
                )
            }
            // Reset even when the stream is null, so the dialog does not stay in Processing.
            processStatus = ProcessDialogStatus.Dismiss
        }
        scope.launch {
            // combine waits for both inputs, then recomputes on each change. Example: boxSize
            // 1000x800 with 3 columns and 3 rows gives 900x720, cells of 300x240, and gridSize
            // 240x240.
            combine(
                snapshotFlow { cuttingStatus },
                snapshotFlow { boxSize }.filter { it!=IntSize.Zero }
            ){ status, boxSize ->
                val columns = status.columns
                val rows = status.rows
                val gridSize = boxSize.toSize() * 0.9f
                IntSize(
                    width = (gridSize.width / columns).toInt(),
                    height = (gridSize.height / rows).toInt()
                ).let {
                    // Keeping the smaller side makes the result a square.
                    if (it.width > it.height) {
                        IntSize(
                            width = it.height,
                            height = it.height
                        )
                    } else {
                        IntSize(
                            width = it.width,
                            height = it.width
                        )
                    }
                }
            }.collectLatest {
                gridSize = it
            }
        }
        scope.launch {
            // Example: a 4000x3000 picture and a 240x240 grid give scales 0.06 and 0.08; the
            // larger one wins, giving 320x240, which covers the grid and overflows on the width.
            combine(
                snapshotFlow { imageOriginSize }.filter{ it != IntSize.Zero },
                snapshotFlow { gridSize }.filter{ it != IntSize.Zero },
            ){ imageOriginSize, gridSize ->
                val widthScale = gridSize.width.toFloat() / imageOriginSize.width.toFloat()
                val heightScale = gridSize.height.toFloat() / imageOriginSize.height.toFloat()
                // Taking max rather than min makes the picture cover the grid instead of fitting
                // inside it.
                val scale = max(widthScale,heightScale)
                IntSize(
                    width = (imageOriginSize.width * scale).toInt(),
                    height = (imageOriginSize.height * scale).toInt()
                )
            }.collectLatest { newSize ->
                imageSize = newSize
            }
        }
        scope.launch {
            // snapshotFlow emits only on change, so a false value arrives each time a gesture
            // ends. The filter drops true, but combine keeps the last false, so a change of
            // imageSize or gridSize also calls onTransformEnd, even during a gesture.
            snapshotFlow { transformableState.isTransformInProgress }
                .filter { it == false }
                .combine(
                    snapshotFlow { imageSize }.filter{ it != IntSize.Zero }
                ){ _, imageSize ->
                    imageSize
                }
                .combine(
                    snapshotFlow { gridSize }.filter{ it != IntSize.Zero }
                ){ imageSize, gridSize ->
                    onTransformEnd(imageSize, gridSize)
                }
                .collect()
        }

    }

    /**
     * True only when container has positive width and height and every edge of rect lies on or
     * inside it; equal edges count as inside.
     */
    private fun include(container: Rect, rect: Rect): Boolean{
        return container.left < container.right &&
                container.top < container.bottom &&
                container.left <= rect.left &&
                container.top <= rect.top &&
                container.right >= rect.right &&
                container.bottom >= rect.bottom
    }

    /**
     * Works in a frame centred on the origin. The picture rect is translated by offset and then
     * scaled by scale. The grid is rotated by minus rotation and replaced by its bounding box, so
     * both rects are compared unrotated. If the box is not covered, it animates either offset
     * alone or scale and offset together.
     */
    private fun onTransformEnd(imageSize: IntSize, gridSize: IntSize){
        // Centring both rects on the origin makes scale and rotation act about their centres.
        val image = imageSize.toIntRect().toRect().let { image ->
            image.translate(-image.center)
        }
        val grid = gridSize.toIntRect().toRect().let { grid ->
            grid.translate(-grid.center)
        }
        cuttingMatrix.apply {
            reset()
            // The matrix maps a point p to (p + offset) * scale, so the picture's centre ends up
            // at offset * scale.
            scale(scale, scale)
            translate(offset.x, offset.y)
        }.map(image).let { scaledImage ->
            cuttingMatrix.apply {
                reset()
                // map returns the axis-aligned bounds of the rotated corners; at 45 degrees a 240
                // square becomes about 339.4 on each side.
                rotateZ(-rotation)
            }.map(grid).let { rotatedGrid ->
                if(!include(scaledImage, rotatedGrid)){
                    // Aligning the centres is the best a pure move can do; if the picture still
                    // does not contain the box after that, a move alone cannot cover it.
                    val diff = rotatedGrid.center - scaledImage.center
                    cuttingMatrix.apply {
                        reset()
                        translate(diff.x, diff.y)
                    }.map(scaledImage).let { moved ->
                        // Moving alone is enough to cover the grid
                        if(include(moved, rotatedGrid)){
                            // Measures the gap on the edge that lies inside the box. Example: at
                            // scale 1, a 320x240 picture at offset (50,0) spans x from -110 to
                            // 210. The box starts at -120, so xOffset is -10 and offset animates
                            // to (40,0). Dividing by scale turns the screen gap into offset units.
                            val xOffset = when{
                                scaledImage.left > rotatedGrid.left -> rotatedGrid.left - scaledImage.left
                                scaledImage.right < rotatedGrid.right -> rotatedGrid.right - scaledImage.right
                                else -> 0f
                            }.div(scale)
                            val yOffset = when{
                                scaledImage.top > rotatedGrid.top -> rotatedGrid.top - scaledImage.top
                                scaledImage.bottom < rotatedGrid.bottom -> rotatedGrid.bottom - scaledImage.bottom
                                else -> 0f
                            }.div(scale)
                            // Runs on animationScope, not on the IO scope that called
                            // onTransformEnd; the move takes 500 ms.
                            animationScope.launch {
                                animate(
                                    typeConverter = Offset.VectorConverter,
                                    initialValue = offset,
                                    targetValue = offset + Offset(xOffset, yOffset),
                                    animationSpec = tween(500)
                                ) { value: Offset, velocity: Offset ->
                                    offset = value
                                }
                            }
                        }else{
                            // The image is too small for the grid: scale it up, then move it
                            val newScale = max(
                                rotatedGrid.width / scaledImage.width,
                                rotatedGrid.height / scaledImage.height)
                            val scaledCenter = scaledImage.center
                            // Example for newScale: at 45 degrees the box is about 339.4 square,
                            // so a 320x240 picture at scale 1 gets max(1.06, 1.414) = 1.414.
                            // Scaling about the origin also pushes the centre outward, so the gaps
                            // below are measured on the moved rect.
                            val scaledImageX2 = cuttingMatrix.apply {
                                reset()
                                scale(newScale,newScale)
                            }.map(scaledImage).let { scaled ->
                                val diffCenter = scaledCenter - scaled.center
                                cuttingMatrix.apply {
                                    reset()
                                    translate(diffCenter.x, diffCenter.y)
                                }
                                scaled
                            }.let { scaledImage ->
                                val xOffset = when{
                                    // The gaps are divided by the final scale, scale times
                                    // newScale, so changing offset by this amount moves the
                                    // enlarged picture by exactly the gap.
                                    scaledImage.left > rotatedGrid.left ->
                                        rotatedGrid.left - scaledImage.left
                                    scaledImage.right < rotatedGrid.right ->
                                        rotatedGrid.right - scaledImage.right
                                    else -> 0f

                                }.div(scale * newScale)
                                val yOffset = when{
                                    scaledImage.top > rotatedGrid.top ->
                                        rotatedGrid.top - scaledImage.top
                                    scaledImage.bottom < rotatedGrid.bottom ->
                                        rotatedGrid.bottom - scaledImage.bottom
                                    else -> 0f
                                }.div(scale * newScale)
                                xOffset to yOffset
                            }
                            // Scale and offset animate side by side with the same 500 ms tween, so
                            // they start and end together.
                            animationScope.launch {
                                animate(
                                    initialValue = scale,
                                    targetValue = scale * newScale,
                                    animationSpec = tween(500)
                                ){ it,_ ->
                                    scale = it
                                }
                            }
                            animationScope.launch {
                                animate(
                                    typeConverter = Offset.VectorConverter,
                                    initialValue = offset,
                                    targetValue = offset + Offset(
                                        scaledImageX2.first,
                                        scaledImageX2.second),
                                    animationSpec = tween(500)
                                ){ value,_ ->
                                    offset = value
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws the picture in a frame where each grid cell is 702 pixels, then saves one 702x702
     * bitmap per cell. The user's offset is scaled up by the ratio of the output grid to gridSize,
     * so the on-screen placement carries over. Does nothing while rememberScope is null.
     */
    fun cutting(){
        rememberScope?.launch {
            // Cleared first, so observers see false until this run completes.
            downloaded = false
            processStatus = ProcessDialogStatus.Processing
            // A null stream, or a picture that decodeStream cannot read, makes the chain yield
            // null and shows the damaged-picture message.
            context.tryOpenInputStream(imageUrl)?.use { stream ->
                BitmapFactory.decodeStream(stream)?.asImageBitmap()?.let { image ->
                    val size = IntSize(702,702)
                    // One bitmap and one canvas serve every tile; each tile is saved before the
                    // next one is drawn over it.
                    ImageBitmap(size.width, size.height).let { bitmap ->
                        Canvas(bitmap).let { canvas ->
                            val paint = Paint()
                            // The full grid at output resolution; with 3 columns and 3 rows it is
                            // 2106x2106.
                            val scaledGridSize = Size(
                                width = 702f * cuttingStatus.columns,
                                height = 702f * cuttingStatus.rows
                            )
                            // Cover factor of the original picture for the whole output grid.
                            // Example: 4000x3000 on 2106x2106 gives max(0.5265, 0.702) = 0.702, so
                            // imageScaleSize is 2808x2106.
                            val scale = scaledGridSize.let { 
                                max(
                                    it.width / imageOriginSize.width,
                                    it.height / imageOriginSize.height
                                )
                            }
                            val imageScaleSize = Size(
                                width = imageOriginSize.width * scale,
                                height = imageOriginSize.height * scale
                            )
                            // Converts offset from screen pixels to output pixels. Example: 2106 /
                            // 240 = 8.775.
                            val totalExternalOffsetScale = grid@{
                                max(
                                    scaledGridSize.width / gridSize.width,
                                    scaledGridSize.height / gridSize.height
                                )
                            }.invoke()
                            val scaledImageSize = imageScaleSize * this@ImageCuttingState.scale
                            // Both rects start at the origin, so this is half the size difference;
                            // it keeps the zoom centred where the unzoomed picture sat. Example:
                            // 2808x2106 at user scale 1.5 gives 4212x3159 and a shift of (-702,
                            // -526.5).
                            val topStartOffset = run{
                                scaledImageSize.toRect().let { scaled ->
                                    imageScaleSize.toRect().let { image ->
                                        image.center - scaled.center
                                    }
                                }
                            }
                            // Centres the unzoomed picture in the grid; the overflowing axis gets
                            // a negative value, for example (2106 - 2808) / 2 = -351 on x.
                            val startOffset = run{
                                val imageOriginSizeF = Size(imageScaleSize.width,imageScaleSize.height)
                                val position = Offset(
                                    x = (scaledGridSize.width - imageOriginSizeF.width) / 2,
                                    y = (scaledGridSize.height - imageOriginSizeF.height) / 2
                                )
                                position
                            }
                            // Shared by all tiles of one run, so their names differ only by i.
                            val timeStart = System.currentTimeMillis()
                            // Tiles are numbered row by row: i equals row index times columns plus
                            // column index.
                            for(i in 0 until (cuttingStatus.rows * cuttingStatus.columns)){
                                canvas.apply {
                                    save()
                                    // Shift the whole picture so that tile i lands on the bitmap
                                    val row = ((-i) % cuttingStatus.columns)
                                    // Kotlin's % and / truncate toward zero. For i = 4 with 3
                                    // columns, row is -1 and column is -1, so row holds minus the
                                    // column index, column holds minus the row index, and exOffset
                                    // is (-702, -702).
                                    val column = ((-i) / cuttingStatus.columns)
                                    val exOffset = Offset(
                                        x = row * size.width.toFloat(),
                                        y = column * size.height.toFloat()
                                    )
                                    // The grid centre plus exOffset is where that centre falls in
                                    // this tile's coordinates, so every tile rotates about the
                                    // same point.
                                    val center = Offset(
                                        x = (scaledGridSize.width / 2),
                                        y = (scaledGridSize.height / 2)
                                    )
                                    center.plus(exOffset).let { offset ->
                                        canvas.rotate(
                                            degrees = rotation,
                                            pivotX = offset.x,
                                            pivotY = offset.y)
                                    }
                                    val dst = run{
                                        // Adds the centring, the tile shift, the zoom centring and
                                        // the scaled user pan; the whole picture is drawn there,
                                        // and the canvas keeps only the part inside the tile.
                                        val exInternalOffset = startOffset + exOffset
                                        val internalOffset = (exInternalOffset +
                                                topStartOffset +
                                                (offset * totalExternalOffsetScale))
                                        internalOffset to scaledImageSize
                                    }
                                    // The whole source image is stretched into the destination
                                    // rect, rounded to whole pixels.
                                    drawImageRect(image,paint = paint
                                        ,dstOffset = dst.first.round()
                                        ,dstSize = dst.second.roundToIntSize())
                                    // Saved once per tile, with a name built from timeStart and i.
                                    context.downloadImage(
                                        currentBitmap = bitmap.asAndroidBitmap(),
                                        displayName = "PS_CUTTING_${timeStart}_$i"
                                    )
                                    // restore drops this tile's rotation before the next tile is
                                    // drawn.
                                    restore()
                                }
                            }
                            // Reached only after the loop has saved every tile.
                            processStatus = ProcessDialogStatus.Message("所有照片已保存至 Picture 目录下")
                            downloaded = true
                        }
                    }
                }
            } ?: run { processStatus = ProcessDialogStatus.Message("图片损坏...") }
        }
    }

}
