/*
 * Holds the Compose-observable state of the delete-account screen and runs the deletion request.
 * The input fields and dialog flags sit in mutableStateOf, so composables that read them recompose
 * when they change. The coroutine scope exists only between onRemembered and onForgotten or
 * onAbandoned, so deleteAccount does nothing before the state is remembered or after it is
 * dropped. deleteAccount checks the input locally, calls the service and clears the stored mobile
 * on IO, then moves to Main to show the toast and navigate.
 */
package renrevik.common.fundamental.ui.delete.state

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow

import androidx.datastore.preferences.core.edit

import renrevik.common.basic.exception.exceptionMessage
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.fundamental.datasource.PreferencesKeys
import renrevik.common.fundamental.datasource.basicDataStore
import renrevik.common.fundamental.protocol.user.DeleteAccountReply
import renrevik.common.fundamental.service.UserService
import renrevik.common.fundamental.tools.phoneRegex

class DeleteAccountState(
    val context: Context
) : RememberObserver {
    private var rememberScope: CoroutineScope? = null

    /**
     * Drives the progress dialog: Dismiss at first, Processing while the request runs, and Message
     * with the error text if it fails.
     */
    private var processingState = mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)
    var processing: ProcessDialogStatus
        get() = processingState.value
        set(value) {
            processingState.value = value
        }

    // 确认注销密码对话框
    private var openConfirmDialogState = mutableStateOf(false)
    var openConfirmDialog: Boolean
        get() = openConfirmDialogState.value
        set(value) {
            openConfirmDialogState.value = value
        }

    private var mobileState = mutableStateOf("")
    var mobile: String
        get() = mobileState.value
        set(value) {
            mobileState.value = value
        }

    private var passwordState = mutableStateOf("")
    var password: String
        get() = passwordState.value
        set(value) {
            passwordState.value = value
        }

    /**
     * Cancelling the scope also cancels a deletion that is still running, so its dialog updates
     * and navigation never run after the state leaves composition.
     */
    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Keeps the existing scope if onRemembered is called again.
        if (rememberScope != null) return
        // SupervisorJob means a failed child does not cancel the scope, so later deleteAccount
        // calls can still launch.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    fun deleteAccount(navigateToHome: () -> Unit) {
        if (!phoneRegex.matches(mobile)) {
            Toast.makeText(context, "手机号格式不正确", Toast.LENGTH_SHORT).show()
            return
        }

        // For example, "12345" is rejected and "123456" passes.
        if (password.length < 6) {
            Toast.makeText(context, "密码位数不足", Toast.LENGTH_SHORT).show()
            return
        }

        // With a null scope the safe call skips the launch, and the request is never sent.
        rememberScope?.launch {
            processing = ProcessDialogStatus.Processing
            flow<DeleteAccountReply> {
                val packageName = context.packageName
                val reply = UserService.deleteAccount(packageName, mobile, password)
                val basicDataStore = context.basicDataStore
                // Runs only after UserService.deleteAccount returns without throwing; if it
                // throws, catch shows the message and the stored mobile is left as it was.
                basicDataStore.edit { preferences ->
                    preferences[PreferencesKeys.MOBILE] = ""
                }
                emit(reply)
            }.catch {
                processing = ProcessDialogStatus.Message(it.exceptionMessage)
            }.collectLatest {
                // 注销完成，关闭进度对话框
                processing = ProcessDialogStatus.Dismiss

                // 在主线程上显示通知
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "注销账号成功", Toast.LENGTH_SHORT).show()
                    navigateToHome()
                }
            }
        }
    }
}
