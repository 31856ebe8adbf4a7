/*
 * Holds the login form's Compose state and runs the login request. rememberLoginState keeps one
 * LoginState per composition, and as a RememberObserver it opens an IO coroutine scope when
 * remembered and cancels it when forgotten or abandoned. login checks the fields, then in that
 * scope turns each value from the device identifier flow into a UserService login call, saves the
 * reply to the preferences store, and moves the processing dialog state from Processing to Dismiss
 * or to an error Message.
 */
package renrevik.common.fundamental.ui.login.state

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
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

class LoginState(private val context: Context) : RememberObserver {

    /**
     * Null before onRemembered and after cancellation; while null, login still runs its checks but
     * launches nothing.
     */
    private var rememberScope: CoroutineScope? = null

    var processing: ProcessDialogStatus by mutableStateOf(ProcessDialogStatus.Dismiss)

    var mobile by mutableStateOf("")
    var password by mutableStateOf("")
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
        // Keeps a repeated onRemembered from replacing a live scope and leaving it uncancelled.
        if (rememberScope != null) return
        // SupervisorJob keeps one failed login coroutine from cancelling the scope for later
        // calls.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    fun login(navigateUp: () -> Unit) {
        // Checks run in order and stop at the first failure, so only one toast shows.
        if (!phoneRegex.matches(mobile)) {
            Toast.makeText(context, "手机号格式不正确", Toast.LENGTH_SHORT).show()
            return
        }
        // For example, a five-character password is rejected and a six-character one passes.
        if (password.length < 6) {
            Toast.makeText(context, "密码位数不足", Toast.LENGTH_SHORT).show()
            return
        }
        if (!privacyAgree) {
            Toast.makeText(context, "请同意用户协议与隐私政策", Toast.LENGTH_SHORT).show()
            return
        }
        rememberScope?.launch {
            processing = ProcessDialogStatus.Processing
            context.uniquelyFlow().map { uniquely ->
                val reply = UserService.login(
                    packageName = context.packageName,
                    uniquely = uniquely,
                    mobile = mobile,
                    password = password
                )

                context.basicDataStore.edit {
                    it[PreferencesKeys.MOBILE] = reply.mobile
                    it[PreferencesKeys.UNIQUELY] = reply.uniquely
                    it[PreferencesKeys.VIP] = reply.isVip
                }
            }.catch {
                // Errors from the identifier flow, the service call or the store write end the
                // flow here, so the success block never runs.
                processing = ProcessDialogStatus.Message(it.exceptionMessage)
            }.collectLatest {
                processing = ProcessDialogStatus.Dismiss
                // The scope runs on IO, so the toast and navigation switch to Main.
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show()
                    navigateUp()
                }
            }
        }
    }
}

@Composable
fun rememberLoginState(): LoginState {
    val context = LocalContext.current
    // Without keys, the state made with the first context is kept across recompositions.
    return remember { LoginState(context = context) }
}
