/*
 * Stand-in for CameraX (androidx.camera, a device API that no registry serves): the members the
 * camera page calls. Its "camera" is StandInScene: preview frames and captures are drawn from a
 * plain scene (sky, ground and sun; another one for the front camera), zoomed, exposed and lit
 * as the controls say, so the page's preview, capture and save path run.
 */
package androidx.camera.core

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.util.Size
import android.view.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.concurrent.Executor

/** What the stand-in camera sees, and the settings the controls last gave it. */
object StandInScene {
    var front by mutableStateOf(false)
    var zoom by mutableFloatStateOf(0f)
    var exposureIndex by mutableIntStateOf(0)
    var flashMode by mutableIntStateOf(ImageCapture.FLASH_MODE_AUTO)

    /** The scene width × height: zoom crops towards the centre, exposure and flash brighten. */
    fun frame(width: Int, height: Int, flash: Boolean = false): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val scale = 1f + zoom * 3f
        canvas.scale(scale, scale, width / 2f, height / 2f)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val light = (exposureIndex * 8 + if (flash) 40 else 0)
        fun lit(color: Int) = Color.rgb(
            (Color.red(color) + light).coerceIn(0, 255),
            (Color.green(color) + light).coerceIn(0, 255),
            (Color.blue(color) + light).coerceIn(0, 255)
        )
        if (front) {
            // A face-coloured oval on a wall.
            canvas.drawColor(lit(Color.rgb(200, 190, 170)))
            paint.color = lit(Color.rgb(230, 180, 150))
            canvas.drawOval(width * 0.3f, height * 0.2f, width * 0.7f, height * 0.8f, paint)
        } else {
            paint.color = lit(Color.rgb(110, 170, 230))
            canvas.drawRect(0f, 0f, width.toFloat(), height * 0.6f, paint)
            paint.color = lit(Color.rgb(90, 150, 70))
            canvas.drawRect(0f, height * 0.6f, width.toFloat(), height.toFloat(), paint)
            paint.color = lit(Color.rgb(250, 220, 90))
            canvas.drawCircle(width * 0.75f, height * 0.25f, height * 0.1f, paint)
        }
        return bitmap
    }
}

/** A finished operation: get() answers at once, listeners run on their executor. */
class CameraFuture<T>(private val value: T) {
    fun get(): T = value
    fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
}

class CameraSelector private constructor(val front: Boolean) {
    companion object {
        val DEFAULT_BACK_CAMERA = CameraSelector(false)
        val DEFAULT_FRONT_CAMERA = CameraSelector(true)
    }
}

class CameraControl internal constructor() {
    fun startFocusAndMetering(action: FocusMeteringAction): CameraFuture<FocusMeteringAction> = CameraFuture(action)

    fun setExposureCompensationIndex(value: Int): CameraFuture<Int> {
        // Any index is stored, and lit() adds 8 per step; CameraX instead fails the future with
        // IllegalArgumentException for an index outside the camera's range.
        StandInScene.exposureIndex = value
        return CameraFuture(value)
    }

    fun setLinearZoom(linearZoom: Float): CameraFuture<Float> {
        // An out-of-range zoom is clamped into 0..1 here while the future still reports the value
        // asked for; CameraX instead fails the future with IllegalArgumentException.
        StandInScene.zoom = linearZoom.coerceIn(0f, 1f)
        return CameraFuture(linearZoom)
    }
}

class Camera internal constructor() {
    val cameraControl = CameraControl()
}

class MeteringPoint internal constructor(val x: Float, val y: Float)

class SurfaceOrientedMeteringPointFactory(private val width: Float, private val height: Float) {
    fun createPoint(x: Float, y: Float) = MeteringPoint(x / width, y / height)
}

class FocusMeteringAction private constructor(val point: MeteringPoint) {
    class Builder(private val point: MeteringPoint) {
        fun build() = FocusMeteringAction(point)
    }
}

class ImageCaptureException(message: String) : Exception(message)

abstract class UseCase

class ImageCapture private constructor() : UseCase() {
    fun setFlashMode(mode: Int) {
        StandInScene.flashMode = mode
    }

    /** Draws the scene at 1280 × 960 and writes it as a JPEG where the options say. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        executor.execute {
            try {
                val picture = StandInScene.frame(1280, 960, flash = StandInScene.flashMode == FLASH_MODE_ON)
                val uri = options.resolver.insert(options.collection, options.values)
                    ?: throw ImageCaptureException("cannot create the image")
                options.resolver.openOutputStream(uri)!!.use { picture.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                callback.onImageSaved(OutputFileResults(uri))
            } catch (e: Exception) {
                callback.onError(e as? ImageCaptureException ?: ImageCaptureException(e.toString()))
            }
        }
    }

    class Builder {
        fun build() = ImageCapture()
    }

    class OutputFileOptions private constructor(
        val resolver: ContentResolver,
        val collection: Uri,
        val values: ContentValues,
    ) {
        class Builder(private val resolver: ContentResolver, private val collection: Uri, private val values: ContentValues) {
            fun build() = OutputFileOptions(resolver, collection, values)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    companion object {
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
    }
}

class Preview private constructor() : UseCase() {
    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: SurfaceRequest)
    }

    internal var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider) {
        surfaceProvider = provider
    }

    class Builder {
        fun build() = Preview()
    }
}

/** A preview's request for a surface of resolution; the stand-in draws no frames into it. */
class SurfaceRequest internal constructor(val resolution: Size) {
    class TransformationInfo(val rotationDegrees: Int, val cropRect: Rect, val isMirroring: Boolean)

    fun interface TransformationInfoListener {
        fun onTransformationInfoUpdate(info: TransformationInfo)
    }

    class Result internal constructor(val surface: Surface)

    fun interface ResultListener {
        fun onResult(result: Result)
    }

    fun setTransformationInfoListener(executor: Executor, listener: TransformationInfoListener) =
        executor.execute {
            listener.onTransformationInfoUpdate(
                TransformationInfo(0, Rect(0, 0, resolution.width, resolution.height), StandInScene.front)
            )
        }

    fun addRequestCancellationListener(executor: Executor, listener: Runnable) {
    }

    /**
     * The listener is never called here, whereas CameraX reports a Result to it once the camera is
     * done with the surface.
     */
    fun provideSurface(surface: Surface, executor: Executor, listener: ResultListener) {
    }

    /**
     * Always false here, whereas CameraX returns true when this call marks the request as one that
     * will get no surface.
     */
    fun willNotProvideSurface(): Boolean = false
}
