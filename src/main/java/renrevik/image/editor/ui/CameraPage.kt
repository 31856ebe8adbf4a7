/*
 * Builds a Compose camera screen that shows the camera UI only after the CAMERA runtime permission
 * is granted. The camera UI stacks a viewfinder, grid overlay, countdown, tap-to-focus box, top
 * settings bar, capture buttons and two sliders inside one Box. Every control reads from and
 * writes to the single object returned by rememberCameraState, so a picker or slider callback only
 * assigns a property there and the next recomposition shows the new value. The capture row reports
 * taps as CameraUIAction values, and CameraContent maps those to calls on the camera state.
 */
package renrevik.image.editor.ui

import android.Manifest
import androidx.camera.viewfinder.compose.MutableCoordinateTransformer
import androidx.camera.viewfinder.compose.Viewfinder
import androidx.camera.viewfinder.surface.ImplementationMode
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ZoomIn
import androidx.compose.material.icons.sharp.FlipCameraAndroid
import androidx.compose.material.icons.sharp.Lens
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import renrevik.image.basic.permission.PermissionRequestContent
import renrevik.image.editor.R
import renrevik.image.editor.camera.rememberCameraState
import renrevik.image.editor.camera.widget.CameraLine
import renrevik.image.editor.camera.widget.CameraSlider
import renrevik.image.editor.camera.widget.FocusBox
import renrevik.image.editor.camera.widget.TopCameraController

/**
 * Entry point for the page; navigateUp is both the decline action on the permission prompt and the
 * back action inside the camera UI.
 */
@Composable
fun CameraPage(navigateUp: () -> Unit, modifier: Modifier = Modifier) {
    val permission = rememberPermissionState(
        permission = Manifest.permission.CAMERA
    )
    // Keyed on the granted flag, so the animated swap to CameraContent happens as soon as the
    // permission status changes after the system dialog.
    AnimatedContent(
        targetState = permission.status.isGranted, label = "camera"
    ) {
        if (it) {
            CameraContent(
                modifier = Modifier.fillMaxSize(),
                navigateUp = navigateUp,
            )
        } else {
            // Declining leaves the page through navigateUp; accepting opens the system permission
            // dialog, whose result then flips the AnimatedContent target above.
            PermissionRequestContent(
                title = "相机权限申请",
                message = """
                    为了让您随时随地拍摄美照
                    并直接在App内进行编辑
                    我们需要您的相机权限
                    """.trimIndent(),
                onNoClick = navigateUp,
                onOkClick = { permission.launchPermissionRequest() },
                animation = R.raw.permission_camera_anime,
            )
        }
    }
}

@Composable
fun CameraContent(
    modifier: Modifier = Modifier,
    navigateUp: () -> Unit
) {
    val cameraState = rememberCameraState()
    val transformer = MutableCoordinateTransformer()
    Scaffold(
        modifier = modifier,
    ) { padding ->
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // The viewfinder is composed only once the camera state provides viewfinderArgs; until
            // then the Box holds just the overlays.
            cameraState.viewfinderArgs?.let { viewfinderArgs ->
                Viewfinder(
                    surfaceRequest = viewfinderArgs.viewfinderSurfaceRequest,
                    implementationMode = ImplementationMode.EXTERNAL,
                    transformationInfo = viewfinderArgs.transformationInfo,
                    modifier = Modifier.fillMaxSize(),
                    coordinateTransformer = transformer,
                )
            }
            // Box children draw in declaration order, so each later child sits above the earlier
            // ones: grid over preview, then countdown, then the full-screen FocusBox, with the
            // bars and sliders on top.
            CameraLine(
                modifier = Modifier.fillMaxSize(),
                gridLine = cameraState.gridLineValue
            )
            CountdownText(
                modifier = Modifier.align(Alignment.Center),
                seconds = cameraState.countDownSecondsValue
            )
            // FocusBox covers the whole screen and forwards the tapped point to cameraState.focus,
            // while cameraState.focusing drives its indicator.
            FocusBox(
                modifier = Modifier.fillMaxSize(),
                focused = cameraState.focusing,
                onFocus = {
                    cameraState.focus(it)
                }
            )
            // Each picker writes its choice straight back into cameraState, and the same property
            // is passed back in as the displayed state; 0x33 alpha gives roughly 20% black behind
            // the bar.
            TopCameraController(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .background(Color(0x33000000))
                    .statusBarsPadding(),
                timerState = cameraState.timerStatus,
                onTimerPicker = { cameraState.timerStatus = it },
                gridState = cameraState.gridLineValue,
                onGridPicker = { cameraState.gridLineValue = it },
                flashMode = cameraState.flashMode,
                onFlashPicker = { cameraState.flashMode = it },
                navigateUp = navigateUp
            )
            // The when branches over the CameraUIAction subtypes, turning button events into
            // camera-state calls.
            CameraControlButtons(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(Color(0x33000000))
                    .padding(top = 16.dp, bottom = 32.dp),
                cameraUiAction = {
                    when (it) {
                        is CameraUIAction.OnCameraClick -> cameraState.takePicture()

                        is CameraUIAction.OnGalleryViewClick -> {}

                        is CameraUIAction.OnSwitchCameraClick -> cameraState.changeCamera()
                    }
                },
            )
            // Exposure slider on the left edge, limited to -12 to 12.
            CameraSlider(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 4.dp),
                value = cameraState.exposureValue,
                onValueChange = { cameraState.exposureValue = it },
                valueRange = -12f..12f,
            )
            // Zoom slider on the right edge, limited to 0 to 1.
            CameraSlider(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(start = 4.dp),
                imageVector = Icons.Outlined.ZoomIn,
                value = cameraState.zoomValue,
                onValueChange = { cameraState.zoomValue = it },
                valueRange = 0f..1f,
            )
        }
    }
}

@Composable
private fun CountdownText(modifier: Modifier, seconds: Int) {
    // The Animatable is remembered so the scale survives recompositions between ticks.
    val scale = remember { Animatable(1f) }
    // Restarts whenever seconds changes: going from 3 to 2 cancels any running pulse and shrinks
    // the digit to 0.6 and back to 1, so each tick pulses once.
    LaunchedEffect(seconds) {
        scale.animateTo(0.6f)
        scale.animateTo(1f)
    }
    // The dialog exists only while seconds is positive, and its empty dismiss handler means back
    // or an outside tap cannot close it; it goes away only when the count reaches 0.
    if (seconds > 0) {
        Dialog(
            onDismissRequest = { },
        ) {
            Text(
                text = seconds.toString(),
                modifier = Modifier.scale(scale.value),
                color = Color.White,
                fontSize = 96.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Lays out the switch-camera and shutter buttons evenly across the bottom row, and sends each tap
 * upward as a CameraUIAction.
 */
@Composable
fun CameraControlButtons(
    modifier: Modifier,
    cameraUiAction: (CameraUIAction) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CameraControl(
            modifier = Modifier.size(24.dp),
            imageVector = Icons.Sharp.FlipCameraAndroid,
            contextDesc = "Camera",
            onClick = { cameraUiAction(CameraUIAction.OnSwitchCameraClick) }
        )
        // Padding is applied before the border, so the white ring is drawn on the inner 60dp area,
        // 2dp inside the 64dp bound.
        CameraControl(
            modifier = Modifier
                .size(64.dp)
                .padding(2.dp)
                .border(2.dp, Color.White, CircleShape),
            imageVector = Icons.Sharp.Lens,
            contextDesc = "Camera",
            onClick = { cameraUiAction(CameraUIAction.OnCameraClick) }
        )
    }
}

/**
 * The modifier is applied to the Icon, not the IconButton, so the sizes given by
 * CameraControlButtons set the icon's size inside the button.
 */
@Composable
fun CameraControl(
    modifier: Modifier = Modifier,
    imageVector: ImageVector,
    contextDesc: String,
    onClick: () -> Unit
) {
    IconButton(
        onClick = onClick,
    ) {
        Icon(
            imageVector = imageVector,
            contentDescription = contextDesc,
            modifier = modifier,
            tint = Color.White,
        )
    }
}
