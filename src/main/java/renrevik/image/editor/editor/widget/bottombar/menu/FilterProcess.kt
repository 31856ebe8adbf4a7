/*
 * Renders a horizontally scrolling strip of filter thumbnails taken from the shared
 * FilterStateScope. Each thumbnail counts as selected when its list position equals
 * filterState.filterIndex. Tapping a thumbnail hands that position to changeFilterIndex, so the
 * selection lives in the state scope and is reflected on the next recomposition. FilterImageItem
 * draws one thumbnail with the filter's name laid over its bottom edge. The thumbnail resizes with
 * an animation when its selection changes.
 */
package renrevik.image.editor.editor.widget.bottombar.menu

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import renrevik.image.editor.editor.filter.ImageFilter
import renrevik.image.editor.editor.state.scope.FilterStateScope

@Composable
fun FilterProcess(
    modifier: Modifier = Modifier,
    filterState: FilterStateScope,
) {
    Column(
        modifier = modifier
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .height(100.dp)
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Selection is matched by position, so reordering filterPreviewList without moving
            // filterIndex shifts the highlight to another filter.
            filterState.filterPreviewList.forEachIndexed { index, filter ->
                FilterImageItem(
                    modifier = Modifier.fillMaxHeight(),
                    filter = filter,
                    selected = index == filterState.filterIndex,
                    onClick = {
                        filterState.changeFilterIndex(index)
                    }
                )
            }
        }
    }
}

@Composable
private fun FilterImageItem(
    modifier: Modifier,
    filter: ImageFilter,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // animateContentSize smooths the width change between the selected and unselected layouts,
    // because the extra top padding also shrinks the image's width.
    Box(modifier = modifier.animateContentSize()) {
        // Selected item gets a border; the others are shifted down and dimmed
        val imageModifier = if (selected) {
            Modifier
                .fillMaxHeight()
                .padding(horizontal = 4.dp)
                .border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
        } else {
            Modifier
                .fillMaxHeight()
                .padding(horizontal = 4.dp)
                .padding(top = 8.dp)
                .alpha(0.6f)
        }
        Image(
            modifier = imageModifier
                .aspectRatio(0.8f)
                .clip(RoundedCornerShape(4.dp))
                .clickable { onClick() }
                .onSizeChanged { },
            bitmap = filter.previewBitmap.asImageBitmap(),
            contentScale = ContentScale.Crop,
            contentDescription = null
        )
        // The label is aligned to the Box's bottom edge and sits outside the image's alpha, so it
        // stays fully opaque on dimmed thumbnails.
        Text(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(vertical = 4.dp),
            text = filter.name,
            fontSize = 12.sp
        )
    }
}
