package renrevik.image.basic.imagepicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
internal fun rememberImagePickState(): ImagePickState {
    val context = LocalContext.current
    // Remembered once per composition slot with no key, so a later change of LocalContext keeps
    // the first ImagePickState.
    return remember { ImagePickState(context) }
}
