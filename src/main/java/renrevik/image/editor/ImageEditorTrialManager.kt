/*
 * Tracks which image editor features have already been tried by copying boolean flags from a
 * preferences DataStore into an in-memory map. initialize must run first to start collecting.
 * Until the first emission arrives, hasTrial reports every route as still having a trial. trialed
 * only writes the flag to the DataStore, so hasTrial changes once the collector reads that write
 * back.
 */
package renrevik.image.editor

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

internal object ImageEditorTrialManager : CoroutineScope {
    private val logger = RenrevikLogger.logger {}

    private val keyNameList = listOf(
        "image_editor_editor",
        ImageEditorRoutes.Camera.preferencesKeyName,
        ImageEditorRoutes.Cutting.preferencesKeyName,
        "image_editor_frame",
        ImageEditorRoutes.Resolution.preferencesKeyName,
        ImageEditorRoutes.Stacks.preferencesKeyName,
        ImageEditorRoutes.Stitch.preferencesKeyName,
        ImageEditorRoutes.Filters.preferencesKeyName,
        ImageEditorRoutes.Collages.preferencesKeyName,
        ImageEditorRoutes.Light.preferencesKeyName
    )

    private val trialStatus = mutableMapOf<String, Boolean>()

    /**
     * The getter builds a fresh SupervisorJob on each access, so every launch gets its own job.
     * Failures are logged rather than rethrown.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, t ->
            logger.info { t.stackTraceToString() }
        }

    internal fun initialize(context: Context) {
        launch {
            context.imageEditorTrialDatastore.data.collectLatest {
                keyNameList.forEach { keyName ->
                    val key = booleanPreferencesKey(keyName)
                    // A missing key counts as false, meaning not yet tried.
                    trialStatus[keyName] = it[key] == true
                }
            }
        }
    }

    fun hasTrial(route: ImageEditorRoutes) = !trialStatus.getOrDefault(
        route.preferencesKeyName,
        false
    )

    fun trialed(context: Context, route: ImageEditorRoutes) {
        launch {
            context.imageEditorTrialDatastore.edit { preferences ->
                val key = booleanPreferencesKey(route.preferencesKeyName)
                preferences[key] = true
            }
        }
    }
}
