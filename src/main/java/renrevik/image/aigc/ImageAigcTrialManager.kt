/*
 * Tracks, per feature route, whether its free trial has been used, keeping the flags in a
 * preferences DataStore. initialize starts a collector that copies the stored flags into an
 * in-memory map. hasTrial reads that map synchronously, and trialed writes a flag that comes back
 * into the map through the collector. Until the collector has loaded, hasTrial reports every
 * listed route as still having its trial, so initialize should run first.
 */
package renrevik.image.aigc

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import renrevik.common.basic.logger.RenrevikLogger

private val Context.imageAigcTrialDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "image_aigc_trial_status"
)

object ImageAigcTrialManager : CoroutineScope {
    private val logger = RenrevikLogger.logger {}

    // A getter, so every access builds a new SupervisorJob; each launch gets its own parent, and
    // failures are only logged.
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Default +
                CoroutineExceptionHandler { _, throwable ->
                    logger.error { throwable.stackTraceToString() }
                }

    private val trialKeyNameList = listOf(
        ImageAigcRoutes.Anime.preferencesKeyName,
        ImageAigcRoutes.DeOldify.preferencesKeyName,
        ImageAigcRoutes.LamaCleaner.preferencesKeyName,
        ImageAigcRoutes.RemoveBackground.preferencesKeyName,
        "image_aigc_head_shot_editor_3",
        "image_aigc_head_shot_editor_0",
        "image_aigc_head_shot_editor_2",
        "image_aigc_head_shot_editor_4",
    )

    private val trialStatus = mutableMapOf<String, Boolean>()

    internal fun initialize(context: Context) {
        launch {
            context.imageAigcTrialDataStore.data.collectLatest {
                for (keyName in trialKeyNameList) {
                    trialStatus[keyName] =
                        it[booleanPreferencesKey(name = keyName)] == true
                }
            }
        }
    }

    fun hasTrial(route: ImageAigcRoutes): Boolean {
        return if (trialKeyNameList.contains(route.preferencesKeyName))
            // Listed route: the trial is available unless its flag is stored as true. Unlisted
            // route: only HeadShotList has a trial.
            !trialStatus.getOrDefault(route.preferencesKeyName, false)
        else route == ImageAigcRoutes.HeadShotList
    }

    fun trialed(context: Context, route: ImageAigcRoutes) {
        if (trialKeyNameList.contains(route.preferencesKeyName))
            launch {
                context.imageAigcTrialDataStore.edit {
                    // The collector started in initialize then updates trialStatus, so hasTrial
                    // turns false shortly after this write rather than at once.
                    it[booleanPreferencesKey(name = route.preferencesKeyName)] = true
                }
            }
    }
}
