package renrevik.image.basic.permission

import androidx.datastore.preferences.core.booleanPreferencesKey

object ImagePermissionPreferencesKeys {
    /**
     * Absent until first written, so readers must supply a default.
     */
    val UserReject = booleanPreferencesKey("user_reject")
}
