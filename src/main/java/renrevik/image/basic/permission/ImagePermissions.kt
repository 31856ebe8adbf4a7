package renrevik.image.basic.permission

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

/**
 * What the hint shows: nothing, the rationale with a request, the way to settings after a
 * rejection, or the choice between partial and full access.
 */
enum class ImagePermissionStatus {
    Hide, ShowRationale, UserReject, LimitedAccess
}

/** The permissions that reading the device's images needs on this Android version. */
val imagePermissions: List<String> = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> listOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
    )
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> listOf(Manifest.permission.READ_MEDIA_IMAGES)
    else -> listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
}

/**
 * The hint's state; onPermissionChange runs once the grants are known and after each change.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun rememberImagePermissionState(onPermissionChange: () -> Unit): ImagePermissionState {
    val context = LocalContext.current
    val permissionsState = rememberMultiplePermissionsState(imagePermissions) { onPermissionChange() }
    LaunchedEffect(permissionsState.revokedPermissions.size) { onPermissionChange() }
    return remember(permissionsState) {
        ImagePermissionState(context, permissionsState) {
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
