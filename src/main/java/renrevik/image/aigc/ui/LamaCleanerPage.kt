/*
 * Shows an image that the user brushes over to mark areas, then offers buttons to download, undo,
 * redo and run the cleaner action. LamaCleanerPage hosts the screen, the back-confirmation dialog
 * and the confetti. LamaCleanerContent lays out the image box and the action bar. The image box
 * takes its size, offset and scale from one LamaCleanerState and feeds touches back to it through
 * lamaCleanerTouch. CleanerBrushCanvas draws the tinted segmentation bitmap, the finished brush
 * lines and the stroke in progress. Every button and the ProcessDialog read their enabled flags
 * and status from that same state object, and actions go back to it by method references.
 */
package renrevik.image.aigc.ui

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.R
import renrevik.image.aigc.states.CleanerBrushLine
import renrevik.image.aigc.states.LamaCleanerState
import renrevik.image.aigc.states.lamaCleanerTouch
import renrevik.image.aigc.states.rememberCleanerState
import renrevik.image.basic.widget.EditingHandlerBackDialog

@Composable
fun LamaCleanerPage(
    imageUri: Uri,
    navigateUp: () -> Unit
) {
    // The back-dialog flag and the cleaner state are remembered inside the Scaffold content
    // lambda, so the dialog, the BackHandler and the confetti below all share them.
    Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
        var showBackDialog by remember { mutableStateOf(false) }
        val state = rememberCleanerState(imageUri)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = innerPadding.calculateTopPadding()),
            contentAlignment = Alignment.TopStart
        ) {
            // The content is placed first in the Box, so the back IconButton added after it draws
            // on top of the image area.
            LamaCleanerContent(Modifier.fillMaxSize(), state)
            // The click lambda is wrapped in remember so the same instance is reused across
            // recompositions. It only raises the dialog flag; it never leaves the page directly.
            IconButton(
                onClick = remember { {
                    showBackDialog = true
                } },
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(8.dp),
                content = { Icon(Icons.Filled.ArrowBack, "") }
            )
        }
        // The system back gesture is intercepted as well, so leaving the page always goes through
        // EditingHandlerBackDialog. Only its onBack calls navigateUp.
        BackHandler {
            showBackDialog = true
        }
        if (showBackDialog) {
            EditingHandlerBackDialog(
                onDismiss = { showBackDialog = false },
                onBack = navigateUp
            )
        }
        // The confetti is emitted last, so it covers the whole page for as long as
        // state.downloaded stays true.
        if (state.downloaded) {
            ConfettiBox(modifier = Modifier.fillMaxSize())
        }
    }
}

@Composable
private fun LamaCleanerContent(modifier: Modifier, state: LamaCleanerState) {
    Column(modifier = modifier) {
        // onSizeChanged comes after the 16 dp padding, so initBoxSize receives the area left
        // inside the padding, which the state can use to fit the image.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(16.dp)
                .onSizeChanged { state.initBoxSize(it) },
            contentAlignment = Alignment.Center
        ) {
            // The touch modifier follows offset and scale, so the pointer positions it receives
            // are in this box's own unscaled coordinates. These are the same coordinates the
            // canvas draws in, which keeps strokes aligned with the image at any zoom or pan.
            Box(
                modifier = Modifier
                    .size(state.imageDpSize)
                    .offset { IntOffset(state.offset.x.toInt(), state.offset.y.toInt()) }
                    .scale(state.scale)
                    .lamaCleanerTouch(state),
                contentAlignment = Alignment.TopStart
            ) {
                // The image uses ContentScale.Fit inside a box sized by imageDpSize. When that
                // size has the bitmap's aspect ratio, the image fills the box exactly, and canvas
                // points match image pixels proportionally.
                Image(
                    bitmap = state.imageBitmap,
                    contentDescription = "Image",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
                // The canvas fills the same scaled box. clipToBounds keeps wide, round-capped
                // strokes near the edge from painting outside the image.
                CleanerBrushCanvas(
                    variousLines = state.cleanerLines,
                    points = state.currentLine,
                    brushWidth = state.currentBrushWidth,
                    color = MaterialTheme.colorScheme.primary,
                    bitmap = state.segmentationImageBitmap,
                    modifier = Modifier.fillMaxSize().clipToBounds()
                )
            }

            // The hint reads, in English, "Pinch with two fingers to zoom, brush lightly or tap
            // with one finger to select". It sits in the outer box, so it is neither scaled nor
            // moved with the image.
            Text(
                text = "双指缩放，单指轻刷或点按即可进行选择",
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 16.dp)
                    .background(
                        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.5f),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .padding(horizontal = 16.dp)
                    .padding(vertical = 8.dp),
                fontSize = 12.sp
            )
        }

        // Action bar at the bottom
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(vertical = 16.dp)
                .navigationBarsPadding()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Download Button on the left
                Button(
                    onClick = state::download,
                    enabled = state.canDownload,
                    content = { Icon(Icons.Filled.Done, "") }
                )

                // Undo/Redo buttons in the center
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Undo and redo are enabled only when the state reports history in that
                    // direction.
                    IconButton(
                        onClick = state::undo,
                        enabled = state.undoEnable,
                        content = { Icon(painterResource(id = R.drawable.ic_undo), "") }
                    )
                    IconButton(
                        onClick = state::redo,
                        enabled = state.redoEnable,
                        content = { Icon(painterResource(id = R.drawable.ic_redo), "") }
                    )
                }

                // Cleaner Button on the right
                Button(
                    onClick = state::cleaner,
                    enabled = state.canCleaner,
                    content = { Icon(Icons.Filled.PlayArrow, "") }
                )
            }
        }
    }
    // The dialog sits outside the Column and shows whatever status state.processing holds.
    // Dismissing it writes Dismiss back into the state, which hides it on the next recomposition.
    ProcessDialog(status = state.processing, onDismiss = {
        state.processing = ProcessDialogStatus.Dismiss
    })
}

/**
 * Draws in layer order: the segmentation mask at the bottom, then the committed lines, then the
 * stroke still being drawn on top.
 */
@Composable
private fun CleanerBrushCanvas(
    variousLines: List<CleanerBrushLine>,
    points: List<Offset>,
    brushWidth: Float,
    color: Color,
    bitmap: ImageBitmap? = null,
    modifier: Modifier = Modifier
) {
    Canvas(modifier = modifier) {
        // ColorFilter.tint uses SrcIn blending by default. Every visible pixel of the mask is
        // painted in the brush color with its own alpha kept, so the mask and the strokes share
        // one color.
        bitmap?.let { drawImage(it, colorFilter = ColorFilter.tint(color)) }

        // Each committed line keeps the width it was drawn with, so changing currentBrushWidth
        // affects only the stroke in progress.
        variousLines.forEach { line ->
            drawPath(
                path = line.path,
                color = color,
                alpha = 0.8f,
                style = Stroke(
                    width = line.width,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                    pathEffect = PathEffect.cornerPathEffect(90f)
                )
            )
        }
        // An empty list means no stroke is in progress. Skipping it avoids calling first() on an
        // empty list.
        if (points.isNotEmpty()) {
            val currentPath = Path().apply {
                // The path starts at the first point and then runs lineTo through every point,
                // including the first one. With a single point, for example (10, 20), the path is
                // moveTo(10, 20) followed by lineTo(10, 20). The round cap turns that zero-length
                // segment into a dot brushWidth across, so a tap is still visible.
                moveTo(points.first().x, points.first().y)
                points.forEach { lineTo(it.x, it.y) }
            }
            // The live stroke uses the same alpha, caps, joins and 90 px corner rounding as
            // committed lines. This makes it look the same before and after it is committed.
            drawPath(
                path = currentPath,
                color = color,
                alpha = 0.8f,
                style = Stroke(
                    width = brushWidth,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                    pathEffect = PathEffect.cornerPathEffect(90f)
                )
            )
        }
    }
}
