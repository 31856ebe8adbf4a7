/*
 * Holds the state of a CameraX camera screen for Compose: it binds a preview and an image capture
 * use case to the lifecycle owner and feeds each preview surface request into a viewfinder. It
 * also pushes exposure, zoom and flash settings to the camera and runs tap-to-focus and timed
 * captures. All work runs in a scope that exists only between onRemembered and onForgotten or
 * onAbandoned. Before onRemembered, and after the scope is dropped, focus and takePicture do
 * nothing. Compose state fields are the shared channel: the UI writes them, and snapshotFlow
 * collectors in onRemembered apply each change.
 */
package renrevik.image.editor.camera

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.core.SurfaceRequest
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.lifecycle.awaitInstance
import androidx.camera.viewfinder.surface.ImplementationMode
import androidx.camera.viewfinder.surface.TransformationInfo
import androidx.camera.viewfinder.surface.ViewfinderSurfaceRequest
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.LifecycleOwner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import renrevik.common.basic.logger.Logger
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.image.editor.camera.widget.GridState
import renrevik.image.editor.camera.widget.TimerState

class CameraState(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
) : RememberObserver {

    private val logger: Logger = RenrevikLogger.logger {}

    /**
     * Logs any uncaught failure from a capture coroutine, since takePicture installs this handler
     * on its launch.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        logger.error { exception.stackTraceToString() }
    }

    /**
     * Non-null only while the state is remembered; the null-safe launches elsewhere depend on
     * this.
     */
    private var rememberScope: CoroutineScope? = null

    private var imageCapture: ImageCapture? = null

    private var preview: Preview? = null

    private var camera: Camera? = null

    /**
     * Read through snapshotFlow in onRemembered, so assigning it rebinds the camera.
     */
    private var cameraSelector by mutableStateOf(CameraSelector.DEFAULT_BACK_CAMERA)

    var viewfinderArgs: ViewfinderArgs? by mutableStateOf(null)

    /**
     * Holds only the latest request from the preview's surface provider; on a MutableStateFlow,
     * tryEmit always succeeds and replaces the earlier value.
     */
    private val _surfaceRequest = MutableStateFlow<SurfaceRequest?>(null)

    var gridLineValue: GridState by mutableStateOf<GridState>(GridState.Off)

    var countDownSecondsValue: Int by mutableIntStateOf(0)

    var timerStatus: TimerState by mutableStateOf<TimerState>(TimerState.Off)

    var flashMode by mutableIntStateOf(ImageCapture.FLASH_MODE_AUTO)

    var exposureValue by mutableFloatStateOf(0f)

    var zoomValue by mutableFloatStateOf(0f)

    var focusing by mutableStateOf(false)

    private val takePictureMutex = Mutex(false)

    private var focusJob: Job? = null

    /**
     * Suspends until CameraX delivers the first transformation info for this request; the isActive
     * check keeps a later callback from resuming the continuation a second time.
     */
    private suspend fun getTransformationInfo(surfaceRequest: SurfaceRequest): SurfaceRequest.TransformationInfo {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { continuation ->
                surfaceRequest.setTransformationInfoListener({ it.run() }) {
                    if (continuation.isActive) continuation.resume(it)
                }
            }
        }
    }

    // Saves one capture to MediaStore under a timestamped name
    private suspend fun ImageCapture.takePicture(): ImageCapture.OutputFileResults {
        // A new single-thread executor is made for each capture and shut down in both callbacks,
        // so no thread outlives the save.
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { continuation ->
                val name = "PS-${SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA).format(Calendar.getInstance().time)}.jpg"
                val contentValues = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, name)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                }
                val outputFileOptions = ImageCapture.OutputFileOptions.Builder(
                    context.contentResolver,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues,
                ).build()
                val executorService = Executors.newSingleThreadExecutor()
                this@takePicture.takePicture(outputFileOptions, executorService, object : ImageCapture.OnImageSavedCallback {
                    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                        executorService.shutdown()
                        continuation.resume(outputFileResults)
                    }

                    override fun onError(exception: ImageCaptureException) {
                        executorService.shutdown()
                        continuation.cancel(exception)
                    }
                })
            }

        }
    }

    /**
     * Supplies the folder and name that takePicture shows in its toast; RELATIVE_PATH is the
     * Pictures directory and DISPLAY_NAME is the current Date as text.
     */
    private fun getEligibleContentValues(): ContentValues {
        return ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, Calendar.getInstance().time.toString())
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
    }

    /**
     * Cancelling the scope stops every collector started in onRemembered; clearing it lets a later
     * onRemembered build a fresh one.
     */
    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    /**
     * A new tap cancels any focus still pending. The point factory uses the surface resolution, so
     * the offset is in surface pixels: with 1920x1080, an offset of (960, 540) meters the centre.
     * collectLatest repeats the focus for the same offset whenever a new surface request arrives.
     */
    fun focus(offset: Offset) {
        focusJob?.cancel()
        focusJob = rememberScope?.launch {
            _surfaceRequest.filterNotNull().map { surfaceRequest ->
                SurfaceOrientedMeteringPointFactory(surfaceRequest.resolution.width.toFloat(), surfaceRequest.resolution.height.toFloat())
            }.collectLatest { meteringPointFactory ->
                val point = meteringPointFactory.createPoint(offset.x, offset.y)
                val focusMeteringAction = FocusMeteringAction.Builder(point).build()
                // With no bound camera this emission is skipped, and focusing stays false.
                val cameraControl = camera?.cameraControl ?: return@collectLatest
                focusing = true
                val future = cameraControl.startFocusAndMetering(focusMeteringAction)
                // runCatching swallows a failed or cancelled focus, so focusing is reset in every
                // case.
                future.addListener({
                    runCatching { future.get() }
                    focusing = false
                }, { it.run() })
            }
        }
    }

    /**
     * Any selector other than the two defaults falls back to the back camera.
     */
    fun changeCamera() {
        cameraSelector = when (cameraSelector) {
            CameraSelector.DEFAULT_FRONT_CAMERA -> CameraSelector.DEFAULT_BACK_CAMERA
            CameraSelector.DEFAULT_BACK_CAMERA -> CameraSelector.DEFAULT_FRONT_CAMERA
            else -> CameraSelector.DEFAULT_BACK_CAMERA
        }
    }

    /**
     * The mutex makes captures run one at a time, so a second call waits until the first has saved
     * and shown its toast.
     */
    fun takePicture() {
        rememberScope?.launch(handler) {
            takePictureMutex.lock()
            try {
                when (timerStatus) {
                    TimerState.Off -> {}
                    TimerState.ThreeSeconds -> {
                        // Counts 3, 2, 1, 0 with a one-second wait after each value, so the
                        // shutter fires after about four seconds and countDownSecondsValue is left
                        // at 0.
                        for (i in 3 downTo 0) {
                            countDownSecondsValue = i
                            delay(1.seconds)
                        }
                    }

                    TimerState.TenSeconds -> {
                        // Eleven values from 10 to 0, so about eleven seconds pass before capture.
                        for (i in 10 downTo 0) {
                            countDownSecondsValue = i
                            delay(1.seconds)
                        }
                    }
                }
                val contentValues = getEligibleContentValues()
                // Uses the extension above; if imageCapture is still null the call is skipped and
                // the toast is still shown.
                val outputFileResults = imageCapture?.takePicture()
                val folderName = contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH)
                val name = contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME)
                val savedMessage = "照片已保存至 $folderName 文件夹"
                // Toasts must be shown on the main thread, while this coroutine runs on the IO
                // dispatcher.
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, savedMessage, Toast.LENGTH_SHORT).show()
                }
            } finally {
                takePictureMutex.unlock()
            }
        }
    }

    override fun onRemembered() {
        // The elvis check keeps a second onRemembered from making another scope. SupervisorJob
        // stops one failing collector from cancelling the others.
        rememberScope ?: CoroutineScope(SupervisorJob() + Dispatchers.IO).also { scope ->
            rememberScope = scope
            // Binding is done on the main thread, as CameraX requires. Each camera switch unbinds
            // everything and then binds both use cases to the new selector.
            scope.launch(Dispatchers.Main) {
                imageCapture = ImageCapture.Builder().build()
                preview = Preview.Builder().build().also { it.setSurfaceProvider { request -> _surfaceRequest.tryEmit(request) } }
                val processCameraProvider = ProcessCameraProvider.awaitInstance(context)
                snapshotFlow { cameraSelector }.collectLatest { cameraSelector ->
                    processCameraProvider.unbindAll()
                    camera = processCameraProvider.bindToLifecycle(
                        lifecycleOwner,
                        cameraSelector,
                        preview,
                        imageCapture,
                    )
                }
            }
            scope.launch {
                // collectLatest drops the handling of an older request as soon as a newer one
                // arrives.
                _surfaceRequest.filterNotNull().collectLatest { surfaceRequest ->
                    val viewfinderSurfaceRequest = ViewfinderSurfaceRequest.Builder(surfaceRequest.resolution).build()
                    // If CameraX cancels the request, the viewfinder surface is released.
                    surfaceRequest.addRequestCancellationListener({ it.run() }) {
                        viewfinderSurfaceRequest.markSurfaceSafeToRelease()
                    }
                    // UNDISPATCHED starts this child at once, so it begins waiting for the
                    // viewfinder surface before the transformation info is awaited below. If it is
                    // cancelled before a surface is given, willNotProvideSurface tells CameraX.
                    // After provideSurface has run, that call has no effect.
                    launch(start = CoroutineStart.UNDISPATCHED) {
                        try {
                            val surface = viewfinderSurfaceRequest.getSurface()
                            surfaceRequest.provideSurface(surface, { it.run() }) {
                                viewfinderSurfaceRequest.markSurfaceSafeToRelease()
                            }
                        } finally {
                            surfaceRequest.willNotProvideSurface()
                        }
                    }

                    // Publishes the viewfinder arguments only once the rotation, crop and
                    // mirroring for this request are known.
                    getTransformationInfo(surfaceRequest).let {
                        viewfinderArgs = ViewfinderArgs(
                            viewfinderSurfaceRequest,
                            false,
                            ImplementationMode.EXTERNAL,
                            TransformationInfo(
                                it.rotationDegrees,
                                it.cropRect.left,
                                it.cropRect.top,
                                it.cropRect.right,
                                it.cropRect.bottom,
                                it.isMirroring,
                            )
                        )
                    }
                }
            }
            scope.launch {
                snapshotFlow { exposureValue }.collectLatest {
                    // The float is truncated toward zero, so 1.7 gives index 1 and -1.7 gives
                    // index -1.
                    camera?.cameraControl?.setExposureCompensationIndex(it.toInt())
                }
            }
            scope.launch {
                snapshotFlow { zoomValue }.collectLatest {
                    // Linear zoom takes a value from 0 to 1, so zoomValue is expected in that
                    // range.
                    camera?.cameraControl?.setLinearZoom(it)
                }
            }
            scope.launch {
                snapshotFlow { flashMode }.collectLatest {
                    // Applies to later captures through the existing ImageCapture, so changing it
                    // needs no rebind.
                    imageCapture?.setFlashMode(it)
                }
            }
        }
    }
}
