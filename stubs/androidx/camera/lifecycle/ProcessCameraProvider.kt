/*
 * Stand-in for CameraX's androidx.camera.lifecycle (see androidx/camera/core/CameraX.kt): binding
 * a selector and its use cases turns the stand-in camera to that side and asks the preview for a
 * surface.
 */
package androidx.camera.lifecycle

import android.content.Context
import android.util.Size
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.StandInScene
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner

class ProcessCameraProvider private constructor() {
    fun unbindAll() {
    }

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?): Camera {
        StandInScene.front = selector.front
        useCases.filterIsInstance<Preview>().forEach { preview ->
            preview.surfaceProvider?.onSurfaceRequested(SurfaceRequest(Size(1280, 960)))
        }
        return Camera()
    }

    companion object {
        internal val instance = ProcessCameraProvider()
    }
}

suspend fun ProcessCameraProvider.Companion.awaitInstance(context: Context): ProcessCameraProvider = instance
