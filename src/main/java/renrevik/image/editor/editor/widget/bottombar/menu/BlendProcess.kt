/*
 * Shows a blend panel with two horizontally scrolling rows: blend filter names as text buttons,
 * and square image thumbnails. All selection state lives in BlendStateScope. The composable only
 * reads its lists and current indices, and reports taps through blendFilterPick and
 * blendImagePick, so the highlight moves once the scope's indices change. A leading entry built
 * from blendNoneBitmap reports -1, while list thumbnails report their list positions.
 */
package renrevik.image.editor.editor.widget.bottombar.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.animation.animateContentSize
import renrevik.image.editor.editor.state.scope.BlendStateScope

/**
 * The modifier argument applies only to the outer Column; each inner Row builds its own modifier
 * chain.
 */
@Composable
fun BlendProcess(modifier: Modifier = Modifier, blendState: BlendStateScope) {
    Column(
        modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Each filter's list index is passed back on click. The label whose index equals
            // blendFilterIndex is bold, and the rest are drawn at 60% opacity. animateContentSize
            // animates the button's size when the label's weight changes.
            blendState.blendFilterList.forEachIndexed { index, value ->
                TextButton(
                    onClick = {
                        blendState.blendFilterPick(index)
                    },
                    Modifier.animateContentSize()
                ) {
                    if (blendState.blendFilterIndex == index) {
                        Text(value.name, fontWeight = FontWeight.Bold)
                    } else {
                        Text(value.name, Modifier.alpha(0.6f))
                    }

                }
            }
        }
        // The fixed 60 dp height, with fillMaxHeight and aspectRatio(1f) on children, makes each
        // thumbnail roughly a 60 dp square. For example, four list thumbnails plus the leading one
        // take about 300 dp, and anything past the screen width is reached by scrolling.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .height(60.dp)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The leading entry comes from a Bitmap rather than a drawable resource. It reports
            // -1, which lies outside blendImageList's indices, and it is never given the selection
            // border.
            Image(
                blendState.blendNoneBitmap.asImageBitmap(),
                contentDescription = "Image",
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .clickable {
                        blendState.blendImagePick(-1)
                    },
                contentScale = ContentScale.Crop
            )
            // The border is added before the 1 dp start padding, so the 2 dp frame encloses the
            // padded area. Only the item whose index matches blendImageIndex gets it.
            blendState.blendImageList
                .forEachIndexed { index, blendImage ->
                    Box(
                        modifier = (if (index == blendState.blendImageIndex) Modifier
                            .fillMaxHeight()
                            .border(2.dp, MaterialTheme.colorScheme.primary) else Modifier.fillMaxHeight())
                            .padding(start = 1.dp)
                            .aspectRatio(1f)
                            .clickable {
                                blendState.blendImagePick(index)
                            },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Image(
                            painter = painterResource(blendImage.thumbRes),
                            contentDescription = "Image",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        // Box draws children in order, so the name sits on top of the cropped
                        // thumbnail, centred 8 dp above its bottom edge.
                        Text(
                            text = blendImage.name,
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .padding(bottom = 8.dp),
                            fontSize = 12.sp
                        )
                    }
                }
        }
    }
}
