package renrevik.image.editor.camera

import androidx.camera.viewfinder.surface.ImplementationMode
import androidx.camera.viewfinder.surface.TransformationInfo
import androidx.camera.viewfinder.surface.ViewfinderSurfaceRequest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * What the viewfinder needs to show the current surface request.
 */
data class ViewfinderArgs(
    val viewfinderSurfaceRequest: ViewfinderSurfaceRequest,
    val isSourceMirrored: Boolean,
    val implementationMode: ImplementationMode,
    val transformationInfo: TransformationInfo,
)

/**
 * One camera state for the page, bound to the page's lifecycle.
 */
@Composable
fun rememberCameraState(): CameraState {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    return remember { CameraState(context, lifecycleOwner) }
}
