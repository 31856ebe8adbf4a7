/*
 * Tracks, for each image tool route, whether its one-time trial has been used. initialize starts a
 * collector that copies the stored flags for the listed keys into trialStatus. trialed writes true
 * to the DataStore, and hasTrial reads only the in-memory map, so a write shows up there once the
 * store emits again.
 */
package renrevik.image.tools

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import renrevik.common.basic.logger.RenrevikLogger

@Suppress("StaticFieldLeak")
object ImageToolsTrialManager : CoroutineScope {
    private val logger = RenrevikLogger.logger {  }

    /**
     * The getter builds a new SupervisorJob on each access, so every launch runs under its own
     * job, and uncaught exceptions are logged instead of rethrown.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, exception ->
        logger.error { exception.stackTraceToString() }
    }

    internal val keyNameList: List<String> = listOf(
        ImageToolsRoutes.PDFTool.preferencesKeyName,
        ImageToolsRoutes.GIFTool.preferencesKeyName,
        ImageToolsRoutes.Format.preferencesKeyName,
        ImageToolsRoutes.Watermark.preferencesKeyName,
        ImageToolsRoutes.PickColor.preferencesKeyName,
        ImageToolsRoutes.NoiseImage.preferencesKeyName,
        ImageToolsRoutes.Zip.preferencesKeyName,
        ImageToolsRoutes.Gradient.preferencesKeyName,
        ImageToolsRoutes.ColorTools.preferencesKeyName
    )

    internal val trialStatus: MutableMap<String, Boolean> = mutableMapOf()

    internal fun initialize(context: Context) {
        launch {
            // On each emission, every listed key is rewritten, and a key missing from the store
            // reads as false.
            context.imageToolsTrialDataStore.data.collectLatest { preferences ->
                keyNameList.forEach { keyName ->
                    trialStatus[keyName] = preferences[booleanPreferencesKey(keyName)] == true
                }
            }
        }
    }

    fun hasTrial(route: ImageToolsRoutes): Boolean {
        // Returns true while the route is not recorded as trialed, including before the first
        // emission, when the map is still empty.
        return trialStatus.getOrDefault(route.preferencesKeyName, false)
            .not()
    }

    fun trialed(context: Context, route: ImageToolsRoutes) {
        launch {
            context.imageToolsTrialDataStore.edit { preferences ->
                preferences[booleanPreferencesKey(route.preferencesKeyName)] = true
            }
        }
    }
}
