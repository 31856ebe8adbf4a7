/*
 * Holds the Compose snapshot state for a gradient editor: output size, gradient kind, angle,
 * centre, radius, tile mode, alpha, colour stops and an optional background image. Derived values
 * fit a preview size into the measured box and build a ShaderBrush for that preview. Because
 * rememberGradientState returns the instance from remember, Compose calls its RememberObserver
 * callbacks. onRemembered opens a coroutine scope that decodes the background URI into a bitmap,
 * and download uses the same scope to render and save the gradient at export size. Before
 * onRemembered, or after onForgotten, the scope is null and download does nothing.
 */
package renrevik.image.tools.gradient

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import renrevik.common.basic.logger.Logger
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.uriToBitmap
import renrevik.image.tools.gradient.model.GradientType

/**
 * Context and density are captured at the first composition and kept while the remembered instance
 * lives; later changes to either are not seen.
 */
@Composable
fun rememberGradientState(): GradientState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Create a new instance of GradientState only when needed
    return remember {
        GradientState(
            context = context,
            density = density,
        )
    }
}

class GradientState(private val context: Context, private val density: Density) : RememberObserver {

    private val logger: Logger = RenrevikLogger.logger {}

    var processing by mutableStateOf(false)

    /**
     * Set to Processing when a download starts, back to Dismiss on success, and to a Message on
     * failure.
     */
    var downloadProcessing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)

    var downloadSuccess by mutableStateOf(false)

    var backgroundImageUri by mutableStateOf<Uri?>(null)

    /**
     * Measured preview area in pixels. It stays Zero until initBoxSize runs, and while it is Zero
     * no background is decoded and no fitted preview size is computed.
     */
    var boxSize by mutableStateOf(IntSize.Zero)

    var backgroundBitmap by mutableStateOf<Bitmap?>(null)

    val backgroundDpSize by derivedStateOf {
        backgroundBitmap?.let {
            density.run {
                DpSize(width = it.width.toDp(), height = it.height.toDp())
            }
        } ?: DpSize.Zero
    }

    /**
     * Export size in pixels. It is used for the saved image only when no background image is set.
     */
    var gradientIntSize by mutableStateOf(IntSize(1000, 1000))

    /**
     * A height of 1000 gives 134217712 / 1000 = 134217, which is capped at 32768. A height of 8192
     * gives 16383. A height of 0 skips the division and yields 32768.
     */
    val maxWidth by derivedStateOf {
        if (gradientIntSize.height != 0) {
            (134217712 / gradientIntSize.height).coerceAtMost(32768)
        } else {
            32768
        }
    }

    /**
     * Same rule as maxWidth with the roles swapped, so the width bounds the height.
     */
    val maxHeight by derivedStateOf {
        if (gradientIntSize.width != 0) {
            (134217712 / gradientIntSize.width).coerceAtMost(32768)
        } else {
            32768
        }
    }

    /**
     * A loaded background sets the preview size directly. Otherwise the export size is scaled
     * evenly to fit the box: a 1080x800 box and a 1000x1000 export give factor min(1.08, 0.8) =
     * 0.8, so the preview is 800x800.
     */
    val gradientPreviewIntSize by derivedStateOf {
        backgroundBitmap?.let {
            IntSize(it.width, it.height)
        } ?: run {
            if (boxSize != IntSize.Zero) {
                val factor = minOf(
                    boxSize.width.toFloat() / gradientIntSize.width,
                    boxSize.height.toFloat() / gradientIntSize.height
                )

                IntSize(
                    (gradientIntSize.width * factor).roundToInt(),
                    (gradientIntSize.height * factor).roundToInt()
                )
            } else {
                IntSize.Zero
            }
        }
    }

    val gradientPreviewDpSize by derivedStateOf {
        density.run {
            DpSize(
                gradientPreviewIntSize.width.toDp(),
                gradientPreviewIntSize.height.toDp()
            )
        }
    }

    var alpha by mutableFloatStateOf(1f)

    var gradientType by mutableStateOf(GradientType.Linear)

    var tileMode by mutableStateOf(TileMode.Clamp)

    var linearGradientAngle by mutableFloatStateOf(0f)

    var colorStops: SnapshotStateList<Pair<Float, Color>> = mutableStateListOf()

    var centerFriction by mutableStateOf(Offset(0.5f, 0.5f))

    var radiusFriction by mutableFloatStateOf(0.5f)

    /**
     * getBrush reads the colour stops, type, tile mode, angle, centre and radius, so the brush is
     * rebuilt when any of them or the preview size changes. alpha is not read here.
     */
    val brush: Brush? by derivedStateOf {
        getBrush(gradientPreviewIntSize.toSize())
    }

    /**
     * Non-null only between onRemembered and onForgotten or onAbandoned. The SupervisorJob keeps
     * one failed child from cancelling the others.
     */
    private var rememberScope: CoroutineScope? = null

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Stops a second collector from starting while a scope is still alive.
        if (rememberScope != null) return

        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        rememberScope?.launch {
            // Only backgroundImageUri is read in this block, so a change to boxSize alone does not
            // trigger another decode.
            snapshotFlow {
                backgroundImageUri
            }
                .filter {
                    // URIs that arrive while the box is unmeasured are dropped instead of being
                    // decoded.
                    boxSize != IntSize.Zero
                }
                .map {
                    // A null URI becomes a null bitmap, which clears the background. A decode
                    // failure is logged and also yields null.
                    it?.let {
                        runCatching { context.uriToBitmap(it, boxSize) }
                            .onFailure { e -> logger.error(e::stackTraceToString) }
                            .getOrNull()
                    }
                }
                .catch {
                    logger.error(it::stackTraceToString)
                }
                .collectLatest {
                    // Setting the bitmap also switches gradientPreviewIntSize to the bitmap's own
                    // dimensions.
                    backgroundBitmap = it
                }
        }
    }

    fun initBoxSize(size: IntSize) {
        boxSize = size
    }

    fun updateGradientWidth(width: Int) {
        // The whole IntSize is replaced so that observers of gradientIntSize see the change; the
        // height is kept.
        gradientIntSize = IntSize(width, gradientIntSize.height)
    }

    fun updateGradientHeight(height: Int) {
        gradientIntSize = IntSize(gradientIntSize.width, height)
    }

    private fun getBrush(size: Size): ShaderBrush? {
        // With no stops there is no brush, and download then saves the bitmap without painting a
        // gradient.
        if (colorStops.isEmpty()) return null

        // sortedBy is stable, so among stops that share an offset, the one added first stays
        // first.
        var colorStops = colorStops.sortedBy {
            it.first
        }

        // Linear and radial gradients keep only the first stop at each offset, while sweep keeps
        // duplicates. Linear stops (0.3, red) and (0.3, blue) collapse to the red one.
        if (gradientType != GradientType.Sweep) colorStops =
            colorStops.distinctBy {
                it.first
            }

        // A single stop is doubled so the gradient gets two colours; the red example above becomes
        // two red stops at 0.3.
        if (colorStops.size == 1) colorStops = listOf(colorStops.first(), colorStops.first())

        val pairs = colorStops.toTypedArray()

        // Any exception thrown while building the gradient is caught and turned into a null brush.
        return runCatching {
            when (gradientType) {
                GradientType.Linear -> {
                    // For a 100x50 size, angle 0 gives direction (1, 0) and half-diagonal ≈ 55.9.
                    // The edge point (105.9, 25) is clamped to x = 100, and y is flipped to 50 -
                    // 25 = 25, so end is (100, 25) and start is (0, 25). Angle 90 gives end (50,
                    // 0) and start (50, 50), so angles turn counter-clockwise on screen.
                    val radians = linearGradientAngle / 180f * PI

                    val dX = cos(radians).toFloat()
                    val dY = sin(radians).toFloat()

                    val rectWidth = size.width
                    val rectHeight = size.height

                    val length = sqrt(rectWidth.pow(2) + rectHeight.pow(2)) / 2f

                    val centerX: Float = rectWidth / 2f + length * dX
                    val centerY: Float = rectHeight / 2f + length * dY

                    val edgePoint = Offset(centerX, centerY)

                    val x: Float = min(edgePoint.x.coerceAtLeast(0f), rectWidth)
                    val y: Float = rectHeight - min(edgePoint.y.coerceAtLeast(0f), rectHeight)

                    val end = Offset(x, y)

                    // start is end reflected through the rectangle's centre, so the gradient line
                    // always passes through the centre.
                    Brush.linearGradient(
                        *pairs,
                        start = Offset(rectWidth, rectHeight) - end,
                        end = end,
                        tileMode = tileMode
                    )
                }

                GradientType.Radial -> {
                    // The centre is a fraction of the size. The radius is half the longer side
                    // times radiusFriction, with a floor of 0.01: 1000x600 at 0.5 gives 250, and 0
                    // gives 0.01.
                    Brush.radialGradient(
                        *pairs,
                        center = Offset(
                            x = size.width * centerFriction.x,
                            y = size.height * centerFriction.y
                        ),
                        radius = ((size.width.coerceAtLeast(size.height) / 2 * radiusFriction).coerceAtLeast(0.01f)),
                        tileMode = tileMode
                    )
                }

                // The sweep gradient is given no tile mode, so tileMode has no effect here.
                GradientType.Sweep -> {
                    Brush.sweepGradient(
                        *pairs,
                        center = Offset(
                            x = size.width * centerFriction.x,
                            y = size.height * centerFriction.y
                        )
                    )
                }
            } as ShaderBrush
        }.getOrNull()
    }

    fun setBackgroundUri(uri: Uri) {
        backgroundImageUri = uri
    }

    /**
     * Back to the settings the page opens with; the page seeds the colour stops again.
     */
    fun reset() {
        // Clearing the URI also clears backgroundBitmap through the collector, but only if boxSize
        // is non-zero. boxSize and downloadSuccess are left unchanged.
        backgroundImageUri = null
        gradientIntSize = IntSize(1000, 1000)
        alpha = 1f
        gradientType = GradientType.Linear
        tileMode = TileMode.Clamp
        linearGradientAngle = 0f
        centerFriction = Offset(0.5f, 0.5f)
        radiusFriction = 0.5f
        colorStops.clear()
    }

    fun addColorStop(pair: Pair<Float, Color>) {
        // Stops are appended unsorted; getBrush sorts them on every build.
        colorStops.add(pair)
    }

    fun download() {
        // The background is decoded again without the box size, and the brush is rebuilt for the
        // output size instead of reusing the preview brush.
        rememberScope?.launch {
            flow {
                downloadProcessing = ProcessDialogStatus.Processing

                emit(
                    backgroundImageUri?.let {
                        context.uriToBitmap(it)
                    }
                )
            }
                .map { backgroundBitmap ->
                    val canvasBitmap =
                        (backgroundBitmap?.copy(Bitmap.Config.ARGB_8888, true)
                            ?: Bitmap.createBitmap(
                                gradientIntSize.width,
                                gradientIntSize.height,
                                Bitmap.Config.ARGB_8888
                            )).apply {
                            // Alpha is enabled so that the paint's alpha leaves the gradient
                            // translucent over the image or over transparent pixels.
                            setHasAlpha(true)
                        }

                    // The canvas bitmap is a mutable copy of the background at its own size, or a
                    // blank bitmap of gradientIntSize. A zero dimension makes createBitmap throw,
                    // which is handled in catch.
                    val imageBitmap = canvasBitmap.asImageBitmap()

                    val size = IntSize(
                        imageBitmap.width,
                        imageBitmap.height
                    ).toSize()

                    Canvas(imageBitmap).run {
                        getBrush(size)?.let {
                            drawRect(
                                rect = Rect(Offset.Zero, size),
                                paint = Paint().apply {
                                    // The shader is sized to the whole output bitmap, and the
                                    // alpha is applied through the paint rather than the brush.
                                    shader = it.createShader(size)
                                    // The qualified this is needed because Paint has its own alpha
                                    // property.
                                    this.alpha = this@GradientState.alpha
                                }
                            )
                        }
                    }

                    context.downloadImage(
                        imageBitmap.asAndroidBitmap()
                    )
                }
                .catch {
                    // A failure in decoding, drawing or saving ends here and turns the dialog into
                    // an error message.
                    logger.error(it::stackTraceToString)

                    downloadProcessing =
                        ProcessDialogStatus.Message("图片保存出现问题，请稍后重试")
                }
                .collectLatest {
                    // Reached only when the save completed without an exception.
                    downloadProcessing = ProcessDialogStatus.Dismiss

                    downloadSuccess = true

                    context.suspendToast("图片已成功保存至相册")
                }
        }
    }
}
