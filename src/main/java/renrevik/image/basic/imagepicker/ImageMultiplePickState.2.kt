package renrevik.image.basic.imagepicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
internal fun rememberImageMultiplePickState(limit: Int): ImageMultiplePickState {
    val context = LocalContext.current
    // Without keys, a later change of limit keeps the first state.
    return remember { ImageMultiplePickState(context, limit) }
}
