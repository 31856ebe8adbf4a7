/*
 * Provides a preferences DataStore on Context and derives from it a device id flow that emits only
 * after privacy consent.
 */
package renrevik.common.fundamental.datasource

import android.content.Context
import android.provider.Settings
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * The delegate keeps one DataStore per process for the file renrevik-basic, keyed by
 * PreferencesKeys.
 */
val Context.basicDataStore: DataStore<Preferences> by preferencesDataStore(name = "renrevik-basic")

// Emits the stored unique id once the privacy agreement is accepted; if none is stored yet,
// the ANDROID_ID is saved and used instead.
fun Context.uniquelyFlow(): Flow<String> = basicDataStore.data
    .map { it[PreferencesKeys.PRIVACY_AGREE_STATE] to it[PreferencesKeys.UNIQUELY] }
    .filter { it.first == true }
    .map {
        // Consent is true here; a null or blank stored id takes the ANDROID_ID branch.
        val uniquely = it.second
        if (uniquely.isNullOrBlank()) {
            val uid = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            // Saving makes data emit again with the same id, which distinctUntilChanged drops.
            basicDataStore.edit { stored ->
                stored[PreferencesKeys.UNIQUELY] = uid
            }
            uid
        } else uniquely
    }
    .filterNotNull()
    .distinctUntilChanged()
