/*
 * Provides three tappable editor tiles: a plain icon-and-label tile, a tile that shows a
 * highlighted border when selected, and a color swatch tile. Each one stacks its visual above a
 * label in a column and hands taps to a callback. None of them hold state, so the caller decides
 * selection and what a tap does.
 */
package renrevik.image.editor.editor.widget.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Process item.
 *
 * @param modifier modifier
 * @param text text
 * @param imageVector image vector
 * @param onClick on click event
 */
@Composable
fun ProcessItem(
    modifier: Modifier = Modifier,
    imageVector: ImageVector,
    text: String,
    onClick: () -> Unit
) {
    // The clip comes before clickable so the press ripple stays inside the rounded corners.
    // Padding comes after clickable, so the 16dp padding is part of the touch area.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable {
                // The callback runs on every tap. Nothing here prevents repeated calls.
                onClick()
            }
            .padding(16.dp)
        ,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // The content description is the fixed word "Icon" for every item, whatever the label
        // says.
        Icon(imageVector, contentDescription = "Icon")
        Text(
            modifier = Modifier.padding(top = 16.dp),
            text = text,
            fontSize = 12.sp
        )
    }
}

/**
 * Pick process item.
 *
 * @param modifier modifier
 * @param text text
 * @param imageVector image vector
 * @param selected selected process item or not.
 * @param onPick on pick process item.
 */
@Composable
fun PickStateProcessItem(
    modifier: Modifier,
    text: String,
    imageVector: ImageVector,
    selected: Boolean,
    onPick: () -> Unit
) {
    // The border is added to the caller's modifier ahead of the clip. Its 8dp corner radius
    // matches the clip, so the outline follows the tile's rounded edge.
    val m = if (selected) {
        modifier.border(
            width = 2.dp,
            color = MaterialTheme.colorScheme.primary,
            shape = RoundedCornerShape(8.dp)
        )
    } else {
        modifier
    }

    // This uses the same clip, clickable and padding order as ProcessItem, so the ripple and touch
    // area behave the same way.
    Column(
        modifier = m
            .clip(RoundedCornerShape(8.dp))
            .clickable {
                onPick()
            }
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // This label uses 14sp, while the other two items use 12sp.
        Icon(imageVector, contentDescription = "Adjust Filter")
        Text(
            modifier = Modifier.padding(top = 16.dp),
            text = text,
            fontSize = 14.sp
        )
    }
}

/**
 * Pick color to process image.
 *
 * @param modifier modifier
 * @param color color
 * @param text text
 * @param onClick on click event
 */
@Composable
fun ProcessColorPickItem(
    modifier: Modifier = Modifier,
    color: Color,
    text: String,
    onClick: () -> Unit
) {
    // This picks the swatch's outline color. A white swatch gets the theme's primary color so it
    // stays visible; any other color, such as Color.Red, gets a white outline. The check is exact
    // equality, so only Color.White itself takes the primary outline.
    val c = if (color == Color.White) {
        MaterialTheme.colorScheme.primary
    } else {
        Color.White
    }

    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable {
                onClick()
            }
            .padding(16.dp)
        ,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // The circle is filled with the chosen color first, then the 2dp outline is drawn over its
        // edge, giving a 24dp dot.
        Box(
            modifier = Modifier
                .background(color, CircleShape)
                .border(
                    width = 2.dp,
                    shape = CircleShape,
                    color = c
                )
                .size(24.dp)
        )
        // The label sits 16dp below the swatch, matching the spacing of the other items.
        Text(
            modifier = Modifier.padding(top = 16.dp),
            text = text,
            fontSize = 12.sp
        )
    }
}
