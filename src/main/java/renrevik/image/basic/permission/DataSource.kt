package renrevik.image.basic.permission

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The top-level delegate gives one shared store for this file name. Do not declare a second
 * DataStore with the same name in the process.
 */
val Context.imagePermissionDataStore: DataStore<Preferences> by preferencesDataStore(name = "image-permissions")
