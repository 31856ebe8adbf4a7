/*
 * Splash screen state tied to the Compose remember lifecycle. Once remembered, it opens an IO
 * coroutine scope that watches the stored privacy-agreement flag and either calls navigateToHome
 * on the main thread or raises openPrivacyDialog. privacyAgree writes the flag inside that same
 * scope, so the watcher then sees true and navigates. Leaving composition cancels the scope and
 * clears it.
 */
package renrevik.common.fundamental.ui.splash.state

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
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrevik.common.fundamental.datasource.PreferencesKeys
import renrevik.common.fundamental.datasource.basicDataStore

class SplashState(private val context: Context, private val navigateToHome: () -> Unit) : RememberObserver {
    /**
     * Non-null only between onRemembered and onAbandoned or onForgotten; privacyAgree stores
     * nothing while it is null.
     */
    private var rememberScope: CoroutineScope? = null
    var openPrivacyDialog: Boolean by mutableStateOf(false)

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    // Goes home once privacy has been agreed to, otherwise asks for agreement.
    override fun onRemembered() {
        // Keeps a second onRemembered call from starting a duplicate watcher.
        if (rememberScope != null) {
            return
        }
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO).apply {
            launch {
                val dataStore = context.basicDataStore
                // distinctUntilChanged means only flag changes react, for example false then true
                // after privacyAgree.
                dataStore.data
                    .map { map -> map[PreferencesKeys.PRIVACY_AGREE_STATE] == true }
                    .distinctUntilChanged()
                    .collectLatest {
                        if (it) withContext(Dispatchers.Main.immediate) {
                            this@SplashState.navigateToHome()
                        } else {
                            this@SplashState.openPrivacyDialog = true
                        }
                    }
            }
        }
    }

    /**
     * The write is asynchronous; the dialog closes at once and navigation follows when the watcher
     * sees the saved true.
     */
    fun privacyAgree() {
        rememberScope?.launch(Dispatchers.IO) {
            val dataStore = context.basicDataStore
            dataStore.edit {
                it[PreferencesKeys.PRIVACY_AGREE_STATE] = true
            }
        }

        this.openPrivacyDialog = false
    }
}
