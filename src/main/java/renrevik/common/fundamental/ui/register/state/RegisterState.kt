/*
 * Holds a Compose registration form's input state, checks it, and submits it on a background
 * coroutine scope tied to the composition. The scope is created in onRemembered and cancelled in
 * onForgotten or onAbandoned, so register only starts work while the state is remembered. On
 * submit, values from uniquelyFlow go through UserService.register and the result is written to
 * basicDataStore. Meanwhile processing drives a dialog: Processing, then Dismiss on success or
 * Message on error.
 */
package renrevik.common.fundamental.ui.register.state

import android.content.Context
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrevik.common.basic.exception.exceptionMessage
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.fundamental.datasource.PreferencesKeys
import renrevik.common.fundamental.datasource.basicDataStore
import renrevik.common.fundamental.datasource.uniquelyFlow
import renrevik.common.fundamental.service.UserService
import renrevik.common.fundamental.tools.phoneRegex
import renrevik.common.fundamental.tools.toast

class RegisterState(private val context: Context) : RememberObserver {

    /**
     * Null before remembering and after forgetting; SupervisorJob keeps one failed child from
     * cancelling the whole scope.
     */
    private var rememberScope: CoroutineScope? = null

    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    var mobile by mutableStateOf("")
    var verifyMobile by mutableStateOf("")
    var password by mutableStateOf("")
    var verifyPassword by mutableStateOf("")
    var privacyAgree by mutableStateOf(false)

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Returns early on a repeated onRemembered so the existing scope is kept and no second
        // scope is created.
        if (rememberScope != null) return
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    /**
     * Checks run in order and the first failure shows a toast and returns, so matching
     * six-digit-free input with a five-character password stops at the length check; the request
     * is sent only after every check passes.
     */
    fun register(navigateUpToHome: () -> Unit) {
        if (mobile != verifyMobile) {
            context.toast("手机号不一致")
            return
        }
        if (password != verifyPassword) {
            context.toast("密码不一致")
            return
        }
        if (!mobile.matches(phoneRegex)) {
            context.toast("手机号格式不正确")
            return
        }
        if (password.length < 6) {
            context.toast("密码位数不足")
            return
        }

        if (!privacyAgree) {
            context.toast("请同意用户协议与隐私政策")
            return
        }

        // With no scope, the ?. skips the launch without any feedback to the user.
        rememberScope?.launch {
            processing = ProcessDialogStatus.Processing

            // Each value emitted triggers a register call; an exception in map is caught below,
            // turned into a Message dialog, and ends the flow.
            context.uniquelyFlow()
                .map {

                    val response = UserService.register(
                        context.packageName,
                        it,
                        mobile,
                        password
                    )

                    // Store the registered account and emit the updated preferences
                    context.basicDataStore.edit { preferences ->
                        preferences[PreferencesKeys.MOBILE] = response.mobile
                        preferences[PreferencesKeys.UNIQUELY] = response.uniquely
                        preferences[PreferencesKeys.VIP] = response.isVip
                    }

                }
                .catch { e ->
                    processing = ProcessDialogStatus.Message(e.exceptionMessage)
                }
                .collectLatest {
                    // Runs on the IO dispatcher; the toast and navigation switch to Main because
                    // they touch the UI.
                    processing = ProcessDialogStatus.Dismiss
                    withContext(Dispatchers.Main) {
                        context.toast("注册成功")
                        navigateUpToHome()
                    }
                }
        }

    }
}
