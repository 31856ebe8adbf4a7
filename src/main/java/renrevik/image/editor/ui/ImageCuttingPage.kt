/*
 * Builds a screen where the user pans, zooms and rotates an image under a fixed grid frame, picks
 * a 3×3, 3×2 or 2×2 layout, and confirms. One state object from rememberImageCuttingState is
 * shared by the children. CuttingBox reads the image size, rotation, offset, scale and gesture
 * state from it, and writes the box size back. CuttingControl writes the chosen layout and calls
 * cutting. The page then watches processStatus and downloaded to show a progress dialog and
 * confetti.
 */
package renrevik.image.editor.ui

import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.transformable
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarViewMonth
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.GridOn
import androidx.compose.material.icons.outlined.Window
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import kotlin.math.roundToInt
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.editor.cutting.CuttingStatus
import renrevik.image.editor.cutting.ImageCuttingState
import renrevik.image.editor.cutting.rememberImageCuttingState
import renrevik.image.editor.editor.widget.basic.ProcessItem

/**
 * The state is created from imageUri inside the Scaffold content and passed to both children, so a
 * layout picked in the controls reaches the overlay through the same instance.
 */
@Composable
fun ImageCuttingPage(
    imageUri: Uri,
    navigateUp: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(modifier = modifier) { padding ->
        val state = rememberImageCuttingState(imageUri)

        Column(modifier = Modifier.fillMaxSize()) {
            // weight(1f) gives the box all height left after the controls are measured. The canvas
            // size, and so the grid frame, depends on how tall the controls are.
            CuttingBox(
                state = state,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )

            CuttingControl(
                state = state,
                navigateUp = navigateUp,
                modifier = Modifier
                    .fillMaxWidth()
            )
        }

        // Dismissing the dialog sets processStatus back to Dismiss, which is the only path by
        // which this page clears it.
        ProcessDialog(state.processStatus, { state.processStatus = ProcessDialogStatus.Dismiss })

        // It is declared after the Column, so it is stacked above the whole page while downloaded
        // is true.
        if (state.downloaded) {
            ConfettiBox(modifier = Modifier.fillMaxSize())
        }
    }
}

@Composable
fun CuttingBox(state: ImageCuttingState, modifier: Modifier) {
    // Stores the box's pixel size in state.boxSize on every size change. The overlay does not use
    // that field; it reads its size directly from the Canvas draw scope.
    Box(
        modifier = modifier.onSizeChanged { state.boxSize = it },
        contentAlignment = Alignment.Center
    ) {
        val density = LocalDensity.current
        // Its size is state.imageSize in pixels, converted to dp with the current density.
        // Unbounded wrapContentSize lets the image grow past the box, so it can be larger than the
        // frame. rotate, offset and scale come in that order. This order decides which coordinate
        // space each transform applies in, so reordering changes how pans and zooms move the
        // image.
        AsyncImage(
            model = state.imageUrl,
            contentDescription = "Image",
            modifier = Modifier
                .wrapContentSize(unbounded = true)
                .size(
                    width = density.run { state.imageSize.width.toDp() },
                    height = density.run { state.imageSize.height.toDp() }
                )
                .rotate(state.rotation)
                .offset {
                    // The offset lambda reads state.offset during placement and rounds it to whole
                    // pixels. Panning then only moves the image again rather than rebuilding the
                    // modifier chain.
                    IntOffset(
                        state.offset.x.roundToInt(),
                        state.offset.y.roundToInt()
                    )
                }
                .scale(state.scale)
                .transformable(state = state.transformableState)
        )

        Canvas(modifier = Modifier.fillMaxSize()) {
            // Each branch shades a top and a bottom band at half opacity and outlines a full-width
            // frame centred vertically. It then yields the list of grid line pairs drawn below.
            val lines = when (state.cuttingStatus) {
                // Square frame, width × width. On a 1080×1920 canvas the bands are (1920−1080)/2 =
                // 420 tall, so the frame spans y 420 to 1500.
                CuttingStatus.Nine -> {
                    //绘制顶部阴影
                    drawRect(
                        Color.Black,
                        topLeft = Offset(0f,0f),
                        alpha = 0.5f,
                        size = Size(
                            width = size.width,
                            height = (size.height - size.width) / 2,
                        ),
                    )
                    //绘制中间边框
                    drawRect(
                        Color.Black,
                        topLeft = Offset(0f, (size.height - size.width) / 2),
                        size = Size(size.width, size.width),
                        style = Stroke(width = 4f),
                    )
                    //绘制底部阴影
                    drawRect(
                        Color.Black,
                        topLeft = Offset(0f, size.height - (size.height - size.width) / 2),
                        alpha = 0.5f,
                        size = Size(
                            width = size.width,
                            height = (size.height - size.width) / 2,
                        ),
                    )
                    // Two vertical lines at a third and two thirds of the width, and two
                    // horizontal lines a third and two thirds down the frame. For 1080×1920 these
                    // are x = 360 and 720, and y = 780 and 1140, giving nine cells.
                    listOf(
                        Pair(
                            Offset(size.width / 3, (size.height - size.width) / 2),
                            Offset(size.width / 3, size.height - (size.height - size.width) / 2)
                        ),
                        Pair(
                            Offset(size.width / 3 * 2, (size.height - size.width) / 2),
                            Offset(size.width / 3 * 2, size.height - (size.height - size.width) / 2)
                        ),
                        Pair(
                            Offset(0f, (size.height - size.width) / 2 + size.width / 3),
                            Offset(size.width, (size.height - size.width) / 2 + size.width / 3)
                        ),
                        Pair(
                            Offset(0f, (size.height - size.width) / 2 + size.width / 3 * 2),
                            Offset(size.width, (size.height - size.width) / 2 + size.width / 3 * 2)
                        ),
                    )
                }
                // The frame is as wide as the canvas and two thirds as tall as it is wide. For
                // 1080×1920 the frame is 720 tall, the bands are (1920−720)/2 = 600, and the frame
                // spans y 600 to 1320.
                CuttingStatus.Six -> {
                    //绘制顶部阴影
                    drawRect(
                        Color.Black,
                        topLeft = Offset(0f,0f),
                        alpha = 0.5f,
                        size = Size(
                            width = size.width,
                            height = (size.height - (size.width / 3 * 2)) / 2,
                        ),
                    )
                    //绘制中间边框
                    drawRect(
                        Color.Black,
                        topLeft = Offset(0f, (size.height - (size.width / 3 * 2)) / 2),
                        size = Size(size.width, size.width / 3 * 2),
                        style = Stroke(width = 4f),
                    )
                    //绘制底部阴影
                    drawRect(
                        Color.Black,
                        topLeft = Offset(0f, size.height - (size.height - (size.width / 3 * 2)) / 2),
                        alpha = 0.5f,
                        size = Size(
                            width = size.width,
                            height = (size.height - (size.width / 3 * 2)) / 2,
                        ),
                    )
                    // Two vertical lines at thirds of the width and one horizontal line at the
                    // frame's middle give three columns by two rows. For 1080 wide these are x =
                    // 360 and 720, and y = 600 + 360 = 960.
                    listOf(
                        Pair(
                            Offset(size.width / 3, (size.height - (size.width / 3 * 2)) / 2),
                            Offset(size.width / 3, size.height - (size.height - (size.width / 3 * 2)) / 2)
                        ),
                        Pair(
                            Offset(size.width / 3 * 2, (size.height - (size.width / 3 * 2)) / 2),
                            Offset(size.width / 3 * 2, size.height - (size.height - (size.width / 3 * 2)) / 2)
                        ),
                        Pair(
                            Offset(0f, (size.height - (size.width / 3 * 2)) / 2 + (size.width / 3 * 2) / 2),
                            Offset(size.width, (size.height - (size.width / 3 * 2)) / 2 + (size.width / 3 * 2) / 2)
                        ),
                    )
                }
                // Uses the same square frame and shading as the nine-cell layout; only the grid
                // lines differ.
                CuttingStatus.Four -> {
                    //绘制顶部阴影
                    drawRect(
                        Color.Black,
                        topLeft = Offset(0f,0f),
                        alpha = 0.5f,
                        size = Size(
                            width = size.width,
                            height = (size.height - size.width) / 2,
                        ),
                    )
                    //绘制中间边框
                    drawRect(
                        Color.Black,
                        topLeft = Offset(0f, (size.height - size.width) / 2),
                        size = Size(size.width, size.width),
                        style = Stroke(width = 4f),
                    )
                    //绘制底部阴影
                    drawRect(
                        Color.Black,
                        topLeft = Offset(0f, size.height - (size.height - size.width) / 2),
                        alpha = 0.5f,
                        size = Size(
                            width = size.width,
                            height = (size.height - size.width) / 2,
                        ),
                    )
                    // One vertical line at half the width and one horizontal line at half the
                    // frame height. For 1080×1920 these are x = 540 and y = 420 + 540 = 960,
                    // giving four cells.
                    listOf(
                        Pair(
                            Offset(size.width / 2, (size.height - size.width) / 2),
                            Offset(size.width / 2, size.height - (size.height - size.width) / 2)
                        ),
                        Pair(
                            Offset(0f, (size.height - size.width) / 2 + size.width / 2),
                            Offset(size.width, (size.height - size.width) / 2 + size.width / 2)
                        ),
                    )
                }
            }
            // Every pair becomes a 4 px black line, matching the frame stroke. Widths are raw
            // pixels, not dp, so they look thinner on denser screens.
            lines.forEach { (start, end) ->
                drawLine(
                    Color.Black,
                    start = start,
                    end = end,
                    strokeWidth = 4f,
                )
            }
        }
    }
}

/**
 * The top row of items picks the grid layout. The bottom row holds close, the title and confirm.
 */
@Composable
private fun CuttingControl(
    state: ImageCuttingState,
    navigateUp: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // navigationBarsPadding keeps the buttons above the system navigation bar, since this column
    // sits at the bottom of the screen.
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .padding(top = 16.dp)
            .navigationBarsPadding()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // Each item only assigns cuttingStatus. The overlay's when block turns that value into
            // the frame and lines.
            ProcessItem(
                imageVector = Icons.Outlined.GridOn,
                text = "九宫格",
                onClick = { state.cuttingStatus = CuttingStatus.Nine }
            )

            ProcessItem(
                imageVector = Icons.Outlined.CalendarViewMonth,
                text = "六宫格",
                onClick = { state.cuttingStatus = CuttingStatus.Six }
            )

            ProcessItem(
                imageVector = Icons.Outlined.Window,
                text = "四宫格",
                onClick = { state.cuttingStatus = CuttingStatus.Four }
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Close calls navigateUp at once, without asking and without touching the state.
            IconButton(onClick = navigateUp) {
                Icon(
                    imageVector = Icons.Outlined.Close,
                    contentDescription = null
                )
            }

            Text(text = "宫格切图", fontWeight = FontWeight.Bold)
            // A bound reference to this state instance's cutting. The page learns the outcome only
            // through processStatus and downloaded.
            IconButton(onClick = state::cutting) {
                Icon(
                    imageVector = Icons.Outlined.Check,
                    contentDescription = null
                )
            }
        }
    }
}
