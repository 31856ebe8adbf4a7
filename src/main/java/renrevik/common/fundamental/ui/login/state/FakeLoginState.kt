/*
 * Simulates a login whose only real work is saving values from context.uniquelyFlow() to
 * basicDataStore under PreferencesKeys.MOBILE. Like the feedback state, it owns an IO coroutine
 * scope between onRemembered and onForgotten or onAbandoned. login() launches one collector per
 * call: processing turns true, then each emitted value is written, followed by a two-second wait,
 * processing false, a toast and navigateUp on the main thread.
 */
package renrevik.common.fundamental.ui.login.state

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrevik.common.fundamental.datasource.PreferencesKeys
import renrevik.common.fundamental.datasource.basicDataStore
import renrevik.common.fundamental.datasource.uniquelyFlow

class FakeLoginState(private val context: Context) : RememberObserver {
    private var rememberScope: CoroutineScope? = null

    var processing by mutableStateOf(false)

    override fun onRemembered() {
        if (rememberScope != null) {
            return
        }

        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    fun login(navigateUp: () -> Unit) {
        rememberScope?.launch {
            processing = true

            // With collectLatest, a value emitted during the wait cancels the pending toast and
            // navigation for the previous value, although that earlier value may already be saved.
            context.uniquelyFlow().collectLatest {
                context.basicDataStore.edit { pref ->
                    pref[PreferencesKeys.MOBILE] = it
                }
                delay(2000)

                processing = false

                // The scope runs on Dispatchers.IO, so the Toast and the navigation callback are
                // switched to the main thread here.
                withContext(Dispatchers.Main.immediate) {
                    Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show()
                    navigateUp()
                }
            }
        }
    }
}
