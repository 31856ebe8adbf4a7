package renrevik.image.editor.ui

/** The taps of the camera's bottom bar. */
sealed interface CameraUIAction {
    data object OnCameraClick : CameraUIAction
    data object OnGalleryViewClick : CameraUIAction
    data object OnSwitchCameraClick : CameraUIAction
}
