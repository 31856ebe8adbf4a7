/*
 * Tracks whether the image permissions are granted, partly granted or refused, and exposes the
 * result as Compose state for the UI. While it is remembered in composition, two coroutines run.
 * One combines a stored refusal flag with the revoked permissions to pick the status. The other
 * watches the rationale flag and writes the refusal flag back to the data store, which in turn
 * feeds the first. Leaving composition cancels both.
 */
package renrevik.image.basic.permission

import android.content.Context
import android.os.Build
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.datastore.preferences.core.edit
import com.google.accompanist.permissions.MultiplePermissionsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ImagePermissionState(
    internal val context: Context,
    private val permissionsState: MultiplePermissionsState,
    private val navigateToAppSetting: () -> Unit
): RememberObserver {
    /**
     * Written from the background collector; it stays Hide until the first combined value arrives.
     */
    var status: ImagePermissionStatus by mutableStateOf(ImagePermissionStatus.Hide)

    private var rememberScope: CoroutineScope? = null

    // region RememberObserver 實作
    override fun onAbandoned() {
        // Cancelling and clearing the scope lets a later onRemembered start fresh collectors.
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Stops a repeated onRemembered on the same instance from launching duplicate collectors.
        if (rememberScope != null) return

        // SupervisorJob keeps a failure in one collector from cancelling the other.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.Default).apply {
            launch {
                // 監聽權限狀態
                val combines = combine(
                    // user 是否明確拒絕永久權限
                    flow = context.imagePermissionDataStore.data.map { preferences ->
                        preferences[ImagePermissionPreferencesKeys.UserReject] ?: false
                    },
                    flow2 = snapshotFlow {
                        permissionsState.revokedPermissions
                    }
                ) { isUserResolute, revokedPermissions ->
                    when {
                        // 無被取消權限
                        revokedPermissions.isEmpty() -> ImagePermissionStatus.Hide

                        // 被取消所有權限
                        revokedPermissions.size == imagePermissions.size -> {
                            // For example, if imagePermissions held two entries and both were
                            // revoked, a stored flag of true gives UserReject, while false or an
                            // absent flag gives ShowRationale.
                            if (isUserResolute) ImagePermissionStatus.UserReject else ImagePermissionStatus.ShowRationale
                        }

                        // Android 14 (U) 允許使用者選擇權限
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> ImagePermissionStatus.LimitedAccess

                        // 無部分授予權限
                        else -> ImagePermissionStatus.UserReject
                    }
                }
                combines.collectLatest { permissionStatus ->
                    status = permissionStatus
                }
            }
        }

        rememberScope?.launch {
            val shouldShowRationale = snapshotFlow { permissionsState.shouldShowRationale }
            shouldShowRationale.distinctUntilChanged().collectLatest {
                context.imagePermissionDataStore.edit { preferences ->
                    val getPrefer = preferences[ImagePermissionPreferencesKeys.UserReject]
                    // An absent flag plus a shown rationale stores false. Once the flag is false,
                    // the rationale turning off stores true, marking a firm refusal. This block
                    // never changes a true flag.
                    if (getPrefer == null && it) {
                        preferences[ImagePermissionPreferencesKeys.UserReject] = false
                    }
                    if (getPrefer ==  false && !it) {
                        preferences[ImagePermissionPreferencesKeys.UserReject] = true
                    }
                }
            }
        }
    }
    // endregion RememberObserver 實作

    fun request() {
        permissionsState.launchMultiplePermissionRequest()
    }

    fun requestAllImages() {
        // Opens app settings through the caller's callback, the only route offered here for
        // widening partial access.
        navigateToAppSetting()
    }
}
