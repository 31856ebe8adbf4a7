/*
 * Shows an image picker until the user chooses an image, then swaps in the caller's content for
 * that image's Uri.
 */
package renrevik.image.basic

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import renrevik.common.basic.widget.BasicAnimateContent

@Composable
fun ImageSinglePickerScreen(
    navigateUp: () -> Unit,
    content: @Composable (Uri) -> Unit,
) {
    // Null means nothing has been picked yet. No code here sets it back to null, so the picker is
    // not shown again by this screen.
    var imageUri by remember { mutableStateOf<Uri?>(null) }

    BasicAnimateContent(imageUri, label = "Image Single Picker") {
        if (it == null) {
            ImagePicker(
                modifier = Modifier.fillMaxSize(),
                navigateUp = navigateUp,
                onPick = { imageUri = it },
            )
        } else {
            // Called only with a non-null Uri from the picker.
            content(it)
        }
    }
}
