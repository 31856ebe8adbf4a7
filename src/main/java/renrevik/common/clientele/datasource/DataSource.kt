/*
 * Defines a Preferences DataStore on Context, its keys, and a consent-gated identifier flow that
 * reads that store and writes the Android ID back when none exists, which retriggers the flow.
 */
package renrevik.common.clientele.datasource

import android.content.Context
import android.provider.Settings
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * The delegate gives one store per process, backed by the file with this name.
 */
val Context.basicDataStore: DataStore<Preferences> by preferencesDataStore(name = "renrevik-basic")

// Emits the stored identifier once privacy consent is given; if none is stored yet,
// the Android ID is saved first and emitted on the next update.
fun Context.uniquelyFlow(): Flow<String> {
    // Null before any choice and false are both dropped, so nothing emits until consent is true.
    val agreeFlow = basicDataStore.data.map { it[PreferencesKeys.PRIVACY_AGREE_STATE] }
        .filter { it == true }
    val uniquelyFlow = basicDataStore.data.map { it[PreferencesKeys.UNIQUELY] }
    // combine waits for both flows to emit, then reruns on either change; distinctUntilChanged
    // drops repeats caused by unrelated keys.
    return agreeFlow.combine(uniquelyFlow) { _, uniquely ->
        if (!uniquely.isNullOrBlank()) {
            uniquely
        } else {
            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            // This write updates the store, so combine runs again and the next pass returns the
            // saved ID.
            basicDataStore.edit { it[PreferencesKeys.UNIQUELY] = androidId }
            null
        }
    }.filterNotNull().distinctUntilChanged()
}

/**
 * Typed keys for basicDataStore; each key fixes its value type.
 */
object PreferencesKeys {
    val FIRST_LAUNCH = booleanKey("first_launch")
    val PRIVACY_AGREE_STATE = booleanKey("privacy_agree_state")
    val MOBILE = stringKey("mobile")
    val UNIQUELY = stringKey("uniquely")
    val WECHAT_APP_ID = stringKey("wechat_app_id")
    val VIP = booleanKey("vip")
    val ADVERTISE = booleanKey("advertise")
    val PAYMENT = booleanKey("payment")
    val TRIAL = booleanKey("trial")
    val SPARE = booleanKey("spare")
}
