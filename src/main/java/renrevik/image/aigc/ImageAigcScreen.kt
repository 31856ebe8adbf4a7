/*
 * Shows an image picker until an image is chosen, then renders the caller's content with that Uri
 * and the back action, switching between the two through BasicAnimateContent keyed on the Uri.
 */
package renrevik.image.aigc

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import renrevik.common.basic.widget.BasicAnimateContent
import renrevik.image.basic.ImagePicker

@Composable
fun ImageAigcScreen(
    navigateUp: () -> Unit,
    content: @Composable (Uri, () -> Unit) -> Unit,
) {
    // Null selects the picker; plain remember keeps the pick only across recompositions.
    var imageUri by remember {
        mutableStateOf<Uri?>(null)
    }

    BasicAnimateContent(imageUri) {
        when (it) {
            null -> {
                ImagePicker(Modifier.fillMaxSize(), navigateUp = navigateUp) {
                    imageUri = it
                }
            }

            else -> content(it, navigateUp)
        }
    }
}
