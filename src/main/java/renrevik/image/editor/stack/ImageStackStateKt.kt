/*
 * Creates a remembered ImageStackState for this composition and turns each system back press into
 * setting its openBackDialog flag instead of leaving the screen.
 */
package renrevik.image.editor.stack

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberImageStackState(imageUri: Uri): ImageStackState {
    val context = LocalContext.current
    val state = remember { ImageStackState(context, imageUri) }
    BackHandler {
        state.openBackDialog = true
    }
    return state
}
