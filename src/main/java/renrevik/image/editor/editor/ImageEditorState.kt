package renrevik.image.editor.editor

import android.net.Uri
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import renrevik.common.basic.logger.Logger
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.image.editor.editor.state.ImageEditType

private val logger: Logger = RenrevikLogger.logger {}

/**
 * Remember image editor state by the given image uri
 * */
@Composable
fun rememberImageEditorState(
    imageUri: Uri,
    type: ImageEditType = ImageEditType.Edit,
    enabled: Boolean,
):
        ImageEditorState {
    // Composition locals and remember* calls are read here because remember's calculation lambda
    // is not composable.
    val context = LocalContext.current
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    val measurer = rememberTextMeasurer()
    val scrollState = rememberScrollState()

    // Without keys the state is built once, so later imageUri, type or enabled values are not
    // applied to it.
    return remember {
        ImageEditorState(
            context = context,
            density = density,
            coroutineScope = coroutineScope,
            measurer = measurer,
            imageUri = imageUri,
            type = type,
            scrollState = scrollState,
            enabled = enabled,
        )
    }
}
