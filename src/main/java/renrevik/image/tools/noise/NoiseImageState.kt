/*
 * Holds the noise tool's screen state and turns every change of the noise parameters or the image
 * size into a freshly generated bitmap. Its RememberObserver callbacks open a coroutine scope when
 * Compose remembers it and cancel that scope when it is forgotten or abandoned. While the scope
 * lives, snapshot flows of noiseStatus and noiseSize drive FastNoise.generateNoiseImage on the IO
 * dispatcher, with processing set around each run and the result stored in noiseImage. download
 * saves the current bitmap through the same scope and reports its progress through
 * downloadProcessing and downloadSuccess.
 */
package renrevik.image.tools.noise

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import com.syletra.fast_noise.FastNoise
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import renrevik.common.basic.exception.mapLatestRunCatching
import renrevik.common.basic.exception.resultCatchFilter
import renrevik.common.basic.logger.Logger
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.suspendToast
import renrevik.image.tools.noise.model.NoiseStatus

/**
 * 最大图片大小（尺寸）
 */
const val MAX_IMAGE_SIZE = 134217712

/**
 * remember has no keys, so the context is captured once. Storing the object through remember is
 * what makes Compose call its RememberObserver methods.
 */
@Composable
fun rememberNoiseImageState(): NoiseImageState {
    val context = LocalContext.current
    return remember { NoiseImageState(context = context) }
}

class NoiseImageState(
    internal val context: Context
) : RememberObserver {
    internal val logger: Logger = RenrevikLogger.logger {  }
    /**
     * This scope is null until onRemembered and again after forget or abandon; while it is null,
     * download does nothing.
     */
    private var rememberScope: CoroutineScope? = null

    /**
     * Moves to Processing while a save runs, to Message on failure and back to Dismiss on success.
     */
    var downloadProcessing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    /**
     * Set to true after a successful save; nothing in this class sets it back.
     */
    var downloadSuccess by mutableStateOf(false)

    var noiseSize by mutableStateOf(IntSize(1000, 1000))

    // Each side is capped so that width * height stays within the pixel budget, at most 32768.
    val maxWidth by derivedStateOf {
        // With a height of 8192, 134217712 / 8192 gives 16383 by integer division. With a height
        // of 1000 it gives 134217, which is capped to 32768. A zero height skips the division.
        if (noiseSize.height != 0) {
            (134217712 / noiseSize.height).coerceAtMost(32768)
        } else 32768
    }

    val maxHeight by derivedStateOf {
        if (noiseSize.width != 0) {
            (134217712 / noiseSize.width).coerceAtMost(32768)
        } else 32768
    }

    var noiseStatus by mutableStateOf(NoiseStatus.default)

    var processing by mutableStateOf(false)
    /**
     * Stays null until the first generation succeeds; each later result replaces it.
     */
    var noiseImage by mutableStateOf<Bitmap?>(null)

    override fun onAbandoned() {
        // Cancelling stops any running generation or save, and clearing the field lets a later
        // onRemembered build a fresh scope.
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Guards against opening a second scope and a second set of collectors.
        if (rememberScope != null) return
        // SupervisorJob keeps a failed download coroutine from cancelling the generation collector
        // that shares this scope.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        rememberScope?.launch {
            snapshotFlow {
                noiseStatus
            }.combine(snapshotFlow {
                noiseSize
            }) { status, size ->
                size to status
            }.mapLatestRunCatching { (size, status) ->
                yield()
                // Set here because the collector clears processing only after a result or a caught
                // error arrives.
                processing = true

                // The enum settings are passed as ordinals, so their declaration order must match
                // what the native generator expects.
                FastNoise.generateNoiseImage(
                    width = size.width,
                    height = size.height,
                    seed = status.seed,
                    frequency = status.frequency,
                    noiseType = status.noiseType.ordinal,
                    rotationType3D = status.rotationType3D.ordinal,
                    fractalType = status.fractalType.ordinal,
                    octaves = status.fractalOctaves,
                    lacunarity = status.fractalLacunarity,
                    gain = status.fractalGain,
                    weightedStrength = status.fractalWeightedStrength,
                    pingPongStrength = status.fractalPingPongStrength,
                    distanceFunction = status.cellularDistanceFunction.ordinal,
                    returnType = status.cellularReturnType.ordinal,
                    jitter = status.cellularJitter,
                    domainWarpType = status.domainWarpType.ordinal,
                    domainWarpAmp = status.domainWarpAmp
                )
            }.resultCatchFilter {
                    // Receives the thrown error, clears processing so the busy indicator does not
                    // stick, and logs the stack trace.
                    processing = false
                    logger.error {
                        it.stackTraceToString()
                    }
                }
                .filterNotNull()
                .collectLatest {
                    noiseImage = it
                    processing = false
                }
        }
    }

    fun updateNoiseWidth(width: Int) {
        // Building a new IntSize keeps the height and changes the snapshot value, which restarts
        // generation.
        noiseSize = IntSize(
            width = width,
            height = noiseSize.height
        )
    }

    fun updateNoiseHeight(height: Int) {
        noiseSize = IntSize(
            width = noiseSize.width,
            height = height
        )
    }

    fun download() {
        // The image is read once when this coroutine starts. If it is null, nothing is emitted and
        // no dialog state changes.
        rememberScope?.launch {
            noiseImage
                .let {
                    flow {
                        emit(it)
                    }
                }
                .filterNotNull()
                .map {
                    downloadProcessing = ProcessDialogStatus.Processing
                    context.downloadImage(it)
                }
                .catch {
                    // Any exception from downloadImage ends up here as an error message, and the
                    // success branch below is skipped.
                    downloadProcessing = ProcessDialogStatus.Message("保存出现问题，请稍后再试")
                }
                .collectLatest {
                    // Closes the progress dialog before marking success and showing the toast.
                    downloadProcessing = ProcessDialogStatus.Dismiss
                    downloadSuccess = true
                    context.suspendToast("已成功保存至相册")
                }
        }
    }
}
