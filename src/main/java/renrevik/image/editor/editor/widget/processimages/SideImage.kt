/*
 * Draws an image with an optional decorative frame laid over it. SideImage stretches the scope's
 * current bitmap across its whole box. When the scope holds a side value, it overlays one of two
 * frame layouts built from that value's nine drawable pieces. In both layouts the frame thickness
 * is the scope's width proportion times a dimension of the box, so the frame scales with the
 * measured constraints. One particular thumb resource selects the tiled DiaSide layout, and any
 * other thumb selects the stretched NormalSide layout.
 */
package renrevik.image.editor.editor.widget.processimages

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import kotlin.math.roundToInt
import renrevik.image.editor.R
import renrevik.image.editor.editor.state.scope.ImageSideValue
import renrevik.image.editor.editor.state.scope.SideStateScope

@Composable
fun SideImage(
    modifier: Modifier = Modifier,
    scope: SideStateScope,
) {
    // BoxWithConstraints supplies minWidth, maxWidth and maxHeight for sizing the frame below. Its
    // children are stacked in order, so the frame drawn after the bitmap appears on top of it.
    BoxWithConstraints(modifier) {
        // FillBounds scales the bitmap to exactly the box size and ignores its aspect ratio, so
        // the image edges meet the frame edges.
        Image(
            modifier = Modifier.fillMaxSize(),
            bitmap = scope.currentBitmap.asImageBitmap(),
            contentDescription = "Image",
            contentScale = ContentScale.FillBounds
        )
        // With no side value, only the bitmap is shown.
        scope.sideValue?.let { sideValue ->
            if (sideValue.thumb == R.drawable.imgly_frame_dia_thumb){
                DiaSide(
                    modifier = Modifier.fillMaxSize(),
                    proportion = scope.sideWidthProportion,
                    minWidth = minWidth,
                    maxWidth = maxWidth,
                    value = sideValue
                )
            } else{
                // Passing the smaller box dimension keeps the thickness equal on all four sides;
                // for a 400x300 dp box and proportion 0.1, each side is 30 dp.
                NormalSide(
                    modifier = Modifier,
                    size = minOf(maxWidth, maxHeight),
                    proportion = scope.sideWidthProportion,
                    value = sideValue
                )
            }
        }
    }
}

/**
 * Builds a nine-piece frame with fixed square corners. The top and bottom edges stretch
 * horizontally between the corners, and the left and right edges stretch vertically.
 */
@Composable
private fun NormalSide(
    modifier: Modifier = Modifier,
    size: Dp,
    proportion: Float,
    value: ImageSideValue,
) {
    // side is both the thickness of every edge and the width and height of every corner.
    val side = size * proportion
    Column(modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(side)
        ) {
            Image(
                modifier = Modifier
                    .size(side),
                painter = painterResource(value.topLeft),
                contentDescription = "Image",
                contentScale = ContentScale.FillBounds
            )
            // weight(1f) gives this edge all the row width left after the two corner squares.
            Image(
                modifier = Modifier
                    .height(side)
                    .weight(1f),
                painter = painterResource(value.top),
                contentDescription = "Image",
                contentScale = ContentScale.FillBounds
            )
            Image(
                modifier = Modifier
                    .size(side),
                painter = painterResource(value.topRight),
                contentDescription = "Image",
                contentScale = ContentScale.FillBounds
            )
        }
        // weight(1f) gives the middle row the column height left after the top and bottom rows.
        // SpaceBetween pushes the left and right edges to the outer sides, leaving the centre
        // uncovered so the bitmap shows through.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Image(
                modifier = Modifier
                    .width(side)
                    .fillMaxHeight(),
                painter = painterResource(value.left),
                contentDescription = "Image",
                contentScale = ContentScale.FillBounds
            )
            Image(
                modifier = Modifier
                    .width(side)
                    .fillMaxHeight(),
                painter = painterResource(value.right),
                contentDescription = "Image",
                contentScale = ContentScale.FillBounds
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(side)
        ) {
            Image(
                modifier = Modifier
                    .size(side),
                painter = painterResource(value.bottomLeft),
                contentDescription = "Image",
                contentScale = ContentScale.FillBounds
            )
            Image(
                modifier = Modifier
                    .height(side)
                    .weight(1f),
                painter = painterResource(value.bottom),
                contentDescription = "Image",
                contentScale = ContentScale.FillBounds
            )
            Image(
                modifier = Modifier
                    .size(side),
                painter = painterResource(value.bottomRight),
                contentDescription = "Image",
                contentScale = ContentScale.FillBounds
            )
        }
    }
}
/**
 * Builds a frame whose top and bottom edges are rows of repeated tiles rather than one stretched
 * piece. Here the corner pieces sit inside the middle row, at the ends of each side column.
 */
@Composable
private fun DiaSide(
    modifier: Modifier = Modifier,
    proportion: Float,
    minWidth: Dp,
    maxWidth: Dp,
    value: ImageSideValue,
) {
    // Thickness here comes from the box's minimum width constraint, not from the smaller dimension
    // that NormalSide uses.
    val side = minWidth * proportion
    // topSide is the nominal width of one tile; for example, minWidth 300 dp and proportion 0.1
    // give side 30 dp and topSide about 23.9 dp.
    val topSide = side * 0.79719186f
    Column(modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(side)
        ) {
            // Number of edge tiles that fit across the full width
            repeat((maxWidth / topSide).roundToInt()) {
                // Every tile has the same weight, so the tiles split the row width equally. With
                // maxWidth also 300 dp, 300 / 23.9 ≈ 12.5 rounds to 13 tiles of about 23.1 dp
                // each.
                Image(
                    modifier = Modifier
                        .height(side)
                        .weight(1f),
                    painter = painterResource(value.top),
                    contentDescription = "Image",
                    contentScale = ContentScale.FillBounds
                )
            }
        }
        // This row takes the height between the two tiled strips, and SpaceBetween keeps one
        // column at each outer side.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Stacks the top-left corner, the left edge and the bottom-left corner; the edge's
            // weight gives it whatever height the two corners leave.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
            ) {
                Image(
                    modifier = Modifier
                        .size(side),
                    painter = painterResource(value.topLeft),
                    contentDescription = "Image",
                    contentScale = ContentScale.FillBounds
                )
                Image(
                    modifier = Modifier
                        .width(side)
                        .weight(1f),
                    painter = painterResource(value.left),
                    contentDescription = "Image",
                    contentScale = ContentScale.FillBounds
                )
                Image(
                    modifier = Modifier
                        .size(side),
                    painter = painterResource(value.bottomLeft),
                    contentDescription = "Image",
                    contentScale = ContentScale.FillBounds
                )
            }

            // Mirrors the left column with the right-hand pieces.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
            ) {
                Image(
                    modifier = Modifier
                        .size(side),
                    painter = painterResource(value.topRight),
                    contentDescription = "Image",
                    contentScale = ContentScale.FillBounds
                )
                Image(
                    modifier = Modifier
                        .width(side)
                        .weight(1f),
                    painter = painterResource(value.right),
                    contentDescription = "Image",
                    contentScale = ContentScale.FillBounds
                )
                Image(
                    modifier = Modifier
                        .size(side),
                    painter = painterResource(value.bottomRight),
                    contentDescription = "Image",
                    contentScale = ContentScale.FillBounds
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(side)
        ) {
            // Uses the same count formula as the top strip, so the bottom tiles line up with the
            // top ones.
            repeat((maxWidth / topSide).roundToInt()) {
                Image(
                    modifier = Modifier
                        .height(side)
                        .weight(1f),
                    painter = painterResource(value.bottom),
                    contentDescription = "Image",
                    contentScale = ContentScale.FillBounds
                )
            }
        }
    }
}
