@file:JvmName("ImageCuttingStateKt")

package renrevik.image.editor.cutting

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberImageCuttingState(imageUri: Uri): ImageCuttingState {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Keyed on imageUri: a changed imageUri creates a new state; its scope is cancelled when this
    // leaves composition.
    return remember(imageUri) {
        ImageCuttingState(
            context = context,
            imageUrl = imageUri,
            animationScope = coroutineScope
        )
    }
}
