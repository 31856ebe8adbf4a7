package renrevik.image.editor.editor.state.scope

import android.graphics.Bitmap
import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntSize
import renrevik.image.editor.editor.state.ImageEditType

@Stable
interface BrushStateScope {
    val brushAllowUndo: Boolean
    val brushAllowRedo: Boolean

    val imageIntSize: IntSize

    var currentBitmap: Bitmap
    var processType: ImageEditType

    var brushOpenPreview: Boolean
    var brushStoreWidth: Float
    var brushAlpha: Float
    var brushColor: Color
    /**
     * Index of the last line that is shown and rendered; -1 means none. Entries after it form the
     * redo history until the next stroke ends.
     */
    var brushLineIndex: Int
    val brushLineList: MutableList<BrushLine>
    /**
     * The stroke in progress; null between gestures.
     */
    var currentBrushLine: BrushLine?

    fun brushDrawStart(x: Float, y: Float) {
        val path = Path()
        path.moveTo(x, y)
        // A zero-length segment at the start point, so a tap with no movement still gives a
        // drawable path.
        path.lineTo(x, y)
        val point = arrayListOf(Offset(x, y))
        currentBrushLine = BrushLine(
            path,
            point,
            brushColor,
            brushAlpha,
            brushStoreWidth,
        )
    }

    fun brushDrawMove(x: Float, y: Float) {
        // Moves before any start are ignored. The path is extended in place, while the points list
        // is rebuilt with the new point.
        val (path, point) = currentBrushLine ?: return
        path.lineTo(x, y)
        currentBrushLine = currentBrushLine?.copy(
            path = path,
            points = point + Offset(x, y),
        )
    }

    fun brushDrawEnd() {
        currentBrushLine?.let {
            // Drop the redo history past the current index before appending the new line
            if (brushLineIndex != brushLineList.lastIndex) {
                for (index in brushLineList.lastIndex downTo brushLineIndex + 1) {
                    brushLineList.removeAt(index)
                }
            }
            brushLineList.add(it)
            brushLineIndex = brushLineList.lastIndex
        }
        // Cleared even when there was no stroke, so the next move is ignored until a new start.
        currentBrushLine = null
    }

    fun brushUndo() {
        // Not clamped here, so callers must keep the index within -1..lastIndex. Undo and redo
        // only change which lines are rendered.
        brushLineIndex--
    }

    fun brushRedo() {
        brushLineIndex++
    }

    fun brushCancel() {
        brushLineIndex = -1
        // Clearing the list makes brushCacheBitmap return currentBitmap unchanged.
        brushLineList.clear()

        brushColor = Color.Black
        brushAlpha = 1f
        brushStoreWidth = 50f
        processType = ImageEditType.Edit
    }

    fun brushCacheBitmap(): Bitmap {
        // With no lines, the same bitmap instance is returned, not a copy.
        if (brushLineList.isEmpty()) {
            return currentBitmap
        }
        val newImageBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true).asImageBitmap()
        val canvas = Canvas(newImageBitmap)
        // Scale from the displayed image size to the real bitmap size
        val ratioX = newImageBitmap.width / imageIntSize.width.toFloat()
        if (brushLineIndex > -1) {
            val composePath = Path()
            val composePaint =
                Paint().apply {
                    style = PaintingStyle.Stroke
                }
            for (index in 0..brushLineIndex) {
                // Lines past the end of the list are skipped rather than failing.
                val brushLine = brushLineList.getOrNull(index)
                if (brushLine != null) {
                    composePath.reset()
                    brushLine.points.map { it * ratioX }.let { points ->
                        if (points.isNotEmpty()) {
                            val firstPoint = points.first()
                            composePath.moveTo(firstPoint.x, firstPoint.y)
                            points.forEach {
                                composePath.lineTo(it.x, it.y)
                            }
                        }
                    }
                    composePaint.color = brushLine.color
                    composePaint.alpha = brushLine.alpha
                    composePaint.strokeWidth = brushLine.strokeWidth * ratioX
                    composePaint.strokeJoin = StrokeJoin.Round
                    composePaint.strokeCap = StrokeCap.Round
                    composePaint.pathEffect = PathEffect.cornerPathEffect(
                        90f,
                    )
                    canvas.drawPath(composePath, composePaint)
                }
            }
        }
        return newImageBitmap.asAndroidBitmap()
    }
}
