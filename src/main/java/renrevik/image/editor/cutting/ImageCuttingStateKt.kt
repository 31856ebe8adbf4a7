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
    // Keyless remember: a changed imageUri keeps the first state; its scope is cancelled when this
    // leaves composition.
    return remember {
        ImageCuttingState(
            context = context,
            imageUrl = imageUri,
            animationScope = coroutineScope
        )
    }
}
