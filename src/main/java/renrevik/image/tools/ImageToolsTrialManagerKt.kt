/*
 * Declares the preferences DataStore that holds the trial flags.
 */
@file:JvmName("ImageToolsTrialManagerKt")

package renrevik.image.tools

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate creates the store once and hands back that same instance on later access.
 */
internal val Context.imageToolsTrialDataStore: DataStore<Preferences> by preferencesDataStore(name = "image_tools_trial_datastore")
