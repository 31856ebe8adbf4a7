/*
 * Shows a horizontally scrolling row of square tiles for choosing a style. The first tile stands
 * for no style and reports index -1. Each entry of the scope's stylePredictList follows as a
 * thumbnail that reports its list position. A tap passes that index to the scope's stylePick.
 * Whichever tile matches the scope's stylePredictIndex gets a primary-colored border.
 */
package renrevik.image.editor.editor.widget.bottombar.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HideSource
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import renrevik.image.editor.editor.state.scope.StyleStateScope

@Composable
fun StyleProcess(
    modifier: Modifier = Modifier,
    scope: StyleStateScope,
) {

    // The 60dp height, with fillMaxHeight and aspectRatio(1f) on each tile, makes every tile a
    // square of that height. The horizontal scroll lets the row hold more tiles than fit across.
    Row(
        modifier = modifier
            .padding(vertical = 16.dp)
            .height(60.dp)
            .horizontalScroll(rememberScrollState()),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Selected and unselected tiles share the same 4dp start padding, so only the border
        // changes and tiles don't shift when selection moves.
        val modifierSelected = Modifier
            .padding(start = 4.dp)
            .border(1.dp, MaterialTheme.colorScheme.primary)
        // This tile is highlighted only while stylePredictIndex is -1.
        Box(
            modifier = (if (scope.stylePredictIndex == -1) modifierSelected else Modifier.padding(
                start = 4.dp
            ))
                .fillMaxHeight()
                .aspectRatio(1f)
                .clickable {
                    scope.stylePick(-1)
                },
            contentAlignment = Alignment.Center,
        ) {
            Icon(imageVector = Icons.Filled.HideSource, contentDescription = "None")
        }
        // Each entry goes to painterResource, so it must be a drawable resource id. For example,
        // the third thumbnail has idx 2 and calls stylePick(2).
        scope.stylePredictList.forEachIndexed { idx, i ->
            Image(
                painter = painterResource(i),
                contentDescription = "Thumb",
                modifier = (if (idx == scope.stylePredictIndex) modifierSelected else Modifier.padding(
                    start = 4.dp
                ))
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .clickable {
                        scope.stylePick(idx)
                    },
                contentScale = ContentScale.FillBounds
            )
        }
    }
}
