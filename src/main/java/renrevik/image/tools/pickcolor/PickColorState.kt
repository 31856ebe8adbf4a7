/*
 * Holds the Compose state for picking a color from an image. Once the state is remembered, it
 * decodes the image URI to a bitmap on the IO dispatcher, and UI code sets the picked color, from
 * which copy availability and a hex label are derived. The coroutine scope exists only between
 * onRemembered and onForgotten or onAbandoned, and those callbacks cancel it so a pending decode
 * stops with the composition.
 */
package renrevik.image.tools.pickcolor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import renrevik.common.basic.logger.Logger
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.image.basic.extension.uriToNoHardwareBitmap

class PickColorState(
    private val context: Context,
    private val imageUri: Uri
) : RememberObserver {

    private val logger: Logger = RenrevikLogger.logger {}
    /**
     * Null whenever no decode is running; onRemembered creates it and both lifecycle callbacks
     * clear it.
     */
    private var rememberScope: CoroutineScope? = null

    var bitmap: Bitmap? by mutableStateOf(null)
    var color: Color by mutableStateOf(Color.Unspecified)
    val canCopy: Boolean by derivedStateOf {
        color != Color.Unspecified
    }

    /**
     * Formats the ARGB int as eight uppercase hex digits; opaque red, 0xFFFF0000, gives
     * "#FFFF0000".
     */
    @OptIn(ExperimentalStdlibApi::class)
    val colorText: String by derivedStateOf {
        "#${color.toArgb().toHexString().uppercase(Locale.ROOT)}"
    }
    var panEnable by mutableStateOf(false)

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Returns early if a scope already exists, so a repeated callback does not start a second
        // decode.
        if (rememberScope != null) {
            return
        }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        rememberScope = scope

        // Decode the image off the main thread; failures are only logged.
        scope.launch {
            flow {
                emit(context.uriToNoHardwareBitmap(imageUri))
            }.catch { exception ->
                logger.error { exception.stackTraceToString() }
            }.collectLatest {
                bitmap = it
            }
        }
    }
}
