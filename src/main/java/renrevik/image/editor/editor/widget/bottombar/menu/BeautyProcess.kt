/*
 * Bottom-bar menu that asks the beauty state scope to identify a face when it enters composition,
 * then shows a centered row of two items that call the scope's lip-color and eyebrow-color
 * actions.
 */
package renrevik.image.editor.editor.widget.bottombar.menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Face
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import renrevik.image.editor.editor.state.scope.BeautyStateScope
import renrevik.image.editor.editor.widget.basic.ProcessItem

@Composable
fun BeautyProcess(modifier: Modifier = Modifier, scope: BeautyStateScope) {
    // Keyed on Unit, the face detection runs once each time the menu enters composition, not on
    // every recomposition, and is cancelled when the menu leaves.
    LaunchedEffect(Unit) {
        scope.beautyIdentifyFace()
    }
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top, modifier = modifier
    ) {
        ProcessItem(
            text = "嘴唇",
            onClick = scope::beautyChangeLipColor,
            imageVector = Icons.Outlined.Face
        )
        ProcessItem(
            text = "眉毛",
            onClick = scope::beautyChangeEyebrowColor,
            imageVector = Icons.Outlined.Face
        )
    }
}
