/*
 * Stand-in for CameraX's viewfinder (androidx.camera.viewfinder, not served; see
 * androidx/camera/core/CameraX.kt): the surface request and its transformation.
 */
package androidx.camera.viewfinder.surface

import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface

enum class ImplementationMode { EXTERNAL, EMBEDDED }

data class TransformationInfo(
    val sourceRotation: Int,
    val cropRectLeft: Int,
    val cropRectTop: Int,
    val cropRectRight: Int,
    val cropRectBottom: Int,
    val isSourceMirroredHorizontally: Boolean,
)

class ViewfinderSurfaceRequest private constructor(val resolution: Size) {
    /**
     * Empty here; in CameraX this marks the viewfinder surface safe to release.
     */
    fun markSurfaceSafeToRelease() {
    }

    suspend fun getSurface(): Surface = Surface(SurfaceTexture(0))

    class Builder(private val resolution: Size) {
        fun build() = ViewfinderSurfaceRequest(resolution)
    }
}
