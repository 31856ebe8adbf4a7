/*
 * Exposes a "mine" screen's login status, VIP flag and VIP deadline text as Compose state, read
 * from the basic preferences DataStore. A MineState starts its collectors in onRemembered on an IO
 * scope and cancels them when it is forgotten or abandoned. logout writes through that same scope,
 * so its write runs only while the scope exists. rememberMineState keeps one instance per
 * composition slot.
 */
package renrevik.common.fundamental.ui.mine.state

import android.annotation.SuppressLint
import android.content.Context
import android.icu.text.SimpleDateFormat
import android.icu.util.Calendar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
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
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import renrevik.common.fundamental.datasource.PreferencesKeys
import renrevik.common.fundamental.datasource.basicDataStore
import renrevik.common.fundamental.tools.CustomerServices
import renrevik.common.fundamental.tools.toast

class MineState(
    private val context: Context
) : RememberObserver {

    private var rememberScope: CoroutineScope? = null

    var logged by mutableStateOf(false)

    var openCustomerServiceDialog by mutableStateOf(false)

    var isVip by mutableStateOf(false)

    @SuppressLint("SimpleDateFormat")
    val sdf = SimpleDateFormat("yyyy-MM-dd")

    var vipDescribe by mutableStateOf("")

    val customerService by derivedStateOf {
        if (isVip) CustomerServices.Vip else CustomerServices.General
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
        // Guards against a second onRemembered starting duplicate collectors.
        if (rememberScope != null) return
        // SupervisorJob keeps a failure in one collector from cancelling the other two.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO).apply {
            launch {
                // A missing or blank MOBILE value counts as logged out.
                context.basicDataStore.data
                    .map { it[PreferencesKeys.MOBILE]?.isBlank() ?: true }
                    .collectLatest { logged = !it }
            }

            launch {
                // An absent VIP key maps to false.
                context.basicDataStore.data
                    .map { it[PreferencesKeys.VIP] == true }
                    .collectLatest { isVip = it }
            }

            launch {
                context.basicDataStore.data.map { it[PreferencesKeys.VIP_DEAL_LINE] }
                    .filterNotNull()
                    .map {
                        // cal is one year from now; it is compared with the parsed deadline in
                        // cal2.
                        val cal = Calendar.getInstance().apply {
                            add(Calendar.YEAR, 1)
                        }


                        val cal2 = Calendar.getInstance().apply {
                            // parse throws on text that does not match yyyy-MM-dd. The catch below
                            // swallows the error and ends this flow, so vipDescribe keeps its last
                            // value.
                            time = sdf.parse(it)
                        }

                        // A deadline more than a year ahead is shown as a permanent membership
                        if (cal2 > cal) {
                            "永久无限制会员"
                        } else {
                            "会员到期时间：${it}"
                        }
                    }
                    .catch {}
                    .collectLatest {
                        vipDescribe = it
                    }
            }
        }
    }

    fun logout() {
        rememberScope?.launch {
            context.basicDataStore.edit {
                it[PreferencesKeys.MOBILE] = ""
            }
        }
        // The toast shows at once, before the launched edit completes.
        context.toast("已退出登录")
    }
}

@Composable
fun rememberMineState(): MineState {
    val context = LocalContext.current
    // remember has no keys, so the first Context is kept for the life of this slot.
    return remember { MineState(context) }
}
