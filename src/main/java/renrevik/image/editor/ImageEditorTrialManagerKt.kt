/*
 * Provides the preferences DataStore that holds the image editor trial flags as a Context
 * extension. The delegate keeps a single instance for this file name.
 */
@file:JvmName("ImageEditorTrialManagerKt")

package renrevik.image.editor

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.imageEditorTrialDatastore: DataStore<Preferences> by preferencesDataStore(
    name = "image_editor_trial_datastore"
)
