/*
 * Stand-in for CameraX's viewfinder composable (not served; see androidx/camera/core/CameraX.kt):
 * it shows the stand-in camera's current frame, cropped to fill, mirrored as the transformation
 * says.
 */
package androidx.camera.viewfinder.compose

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.camera.core.StandInScene
import androidx.camera.viewfinder.surface.ImplementationMode
import androidx.camera.viewfinder.surface.TransformationInfo
import androidx.camera.viewfinder.surface.ViewfinderSurfaceRequest

/** Maps viewfinder coordinates to the camera's; the stand-in's are the same. */
class MutableCoordinateTransformer {
    fun transform(offset: Offset): Offset = offset
}

@Composable
fun Viewfinder(
    surfaceRequest: ViewfinderSurfaceRequest,
    implementationMode: ImplementationMode,
    transformationInfo: TransformationInfo,
    modifier: Modifier = Modifier,
    coordinateTransformer: MutableCoordinateTransformer? = null,
) {
    // Read here so that a change of camera, zoom or exposure draws a new frame.
    val frame = StandInScene.run { front; zoom; exposureIndex; frame(surfaceRequest.resolution.width / 4, surfaceRequest.resolution.height / 4) }
        .asImageBitmap()
    Canvas(modifier) {
        val fill = maxOf(size.width / frame.width, size.height / frame.height)
        val width = (frame.width * fill).toInt()
        val height = (frame.height * fill).toInt()
        scale(if (transformationInfo.isSourceMirroredHorizontally) -1f else 1f, 1f) {
            drawImage(
                frame,
                dstOffset = IntOffset(((size.width - width) / 2).toInt(), ((size.height - height) / 2).toInt()),
                dstSize = IntSize(width, height)
            )
        }
    }
}
