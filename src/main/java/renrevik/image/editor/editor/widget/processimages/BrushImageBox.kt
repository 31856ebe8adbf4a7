/*
 * Shows an editable image with freehand brush strokes drawn over it and, when enabled, a preview
 * panel of the current brush. A Box stacks three layers of the same size. The scope's current
 * bitmap is at the bottom. Above it is a touch canvas that forwards press, drag and release
 * positions to the BrushStateScope. On each draw that canvas paints strokes from that scope's
 * brushLineList, brushLineIndex and currentBrushLine. The preview panel sits on top and reads the
 * same scope's color, alpha and width.
 */
package renrevik.image.editor.editor.widget.processimages

import android.view.MotionEvent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.unit.dp
import renrevik.image.editor.editor.state.scope.BrushStateScope

@Composable
fun BrushImageBox(
    modifier: Modifier = Modifier,
    brushStateScope: BrushStateScope
) {

    Box(
        modifier = modifier
    ) {

        Image(
            bitmap = brushStateScope.currentBitmap.asImageBitmap(),
            contentDescription = "Image",
            modifier = Modifier.fillMaxSize()
        )

        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInteropFilter { motionEvent ->
                    when (motionEvent.action) {
                        // The filter sits on the canvas, so x and y are in the canvas's own pixel
                        // space. Because it compares against action rather than the masked action,
                        // extra-finger events carry index bits and fall to the else branch.
                        MotionEvent.ACTION_DOWN ->
                            brushStateScope.brushDrawStart(motionEvent.x, motionEvent.y)
                        MotionEvent.ACTION_MOVE ->
                            brushStateScope.brushDrawMove(motionEvent.x, motionEvent.y)
                        MotionEvent.ACTION_UP ->
                            brushStateScope.brushDrawEnd()
                        else -> return@pointerInteropFilter false
                    }
                    // Consuming ACTION_DOWN keeps the following move and up events coming to this
                    // filter. Any other action, ACTION_CANCEL included, is returned unconsumed and
                    // calls none of the scope's methods.
                    return@pointerInteropFilter true
                }
                .clipToBounds(),
            onDraw = {

                // Draw every committed line up to and including brushLineIndex
                repeat(brushStateScope.brushLineIndex + (1)) { index ->
                    val brushLine = brushStateScope.brushLineList.getOrNull(index)
                    if (brushLine != null) {
                        // The 90 px corner radius rounds the joints between drag samples. The
                        // in-progress stroke below uses the same style, so a line keeps its look
                        // when committed.
                        drawPath(
                            path = brushLine.path,
                            color = brushLine.color,
                            alpha = brushLine.alpha,
                            style = Stroke(
                                width = brushLine.strokeWidth,
                                cap = StrokeCap.Round,
                                join = StrokeJoin.Round,
                                pathEffect = PathEffect.cornerPathEffect(90f)
                            )
                        )
                    }

                }

                brushStateScope.currentBrushLine?.let { brushLine ->
                    drawPath(
                        path = brushLine.path,
                        color = brushLine.color,
                        alpha = brushLine.alpha,
                        style = Stroke(
                            width = brushLine.strokeWidth,
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round,
                            pathEffect = PathEffect.cornerPathEffect(90f)
                        )
                    )
                }

            }
        )

        // Shown only while brushOpenPreview is true. It is a centered square 40% of the box's
        // width.
        AnimatedVisibility(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.4f)
                .aspectRatio(1f),
            visible = brushStateScope.brushOpenPreview,
            enter = fadeIn(),
            exit = fadeOut()
        ) {

            val path = Path()

            // Padding comes after the background, so the translucent rounded panel fills the
            // square while size in onDraw is the inset area. The zigzag runs corner to corner in
            // three legs, with a 1 px corner radius that keeps its turns sharp.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x55333333), RoundedCornerShape(16.dp))
                    .padding(24.dp),
                onDraw = {
                    val w = size.width
                    val h = size.height

                    // Zigzag sample stroke previewing the current brush settings
                    path.moveTo(0f, 0f)
                    path.lineTo(w, h / 3f)
                    path.lineTo(0f, (h / 3f) * 2)
                    path.lineTo(w, h)

                    drawPath(
                        path = path,
                        color = brushStateScope.brushColor,
                        alpha = brushStateScope.brushAlpha,
                        style = Stroke(
                            width = brushStateScope.brushStoreWidth,
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round,
                            pathEffect = PathEffect.cornerPathEffect(1f)
                        )
                    )
                }
            )

        }

    }

}
