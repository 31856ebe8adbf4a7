/*
 * Counts rapid taps as Compose state and flips a boolean preference in the data store after a fast
 * run of them. The coroutine scope exists only between onRemembered and onForgotten or
 * onAbandoned. Taps outside that window update the counter but write nothing.
 */
package renrevik.common.fundamental.ui.about

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import renrevik.common.fundamental.datasource.PreferencesKeys
import renrevik.common.fundamental.datasource.basicDataStore

class AboutState(private val context: Context) : RememberObserver {
    private var rememberScope: CoroutineScope? = null
    private val currentTimeState = mutableLongStateOf(0L)
    var currentTime: Long
        get() = currentTimeState.longValue
        set(value) {
            currentTimeState.longValue = value
        }
    private val clickCountState = mutableIntStateOf(0)
    var clickCount: Int
        get() = clickCountState.intValue
        set(value) {
            clickCountState.intValue = value
        }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        if (rememberScope != null) return
        // SupervisorJob keeps one failed write from cancelling the scope for later writes.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    // Seven or more clicks, each within 500 ms of the previous one, toggle the VIP flag.
    fun testClick() {
        val currentTime = System.currentTimeMillis()
        // The stored time starts at 0, so the first tap always resets the count to 1.
        if (currentTime - this.currentTime < 500L)
            clickCount++
        else clickCount = 1
        // The count keeps rising past seven, so every further quick tap toggles again: taps 7 and
        // 8 of one run set the flag and then clear it.
        if (clickCount >= 7) {
            rememberScope?.launch {
                context.basicDataStore.edit {
                    // A missing key reads as not true, so the first toggle stores true.
                    it[PreferencesKeys.VIP] = it[PreferencesKeys.VIP] != true
                }
            }
        }
        // Updated after the check, so each gap is measured from the previous tap.
        this.currentTime = currentTime
    }
}

@Composable
fun rememberAboutState(): AboutState {
    val context = LocalContext.current
    // Remembered without keys, so the state keeps the first context it captured.
    return remember { AboutState(context) }
}
