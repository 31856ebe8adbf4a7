/*
 * Declares the typed keys read and written in the basic preferences DataStore.
 */
package renrevik.common.fundamental.datasource

import androidx.datastore.preferences.core.booleanPreferencesKey as booleanKey
import androidx.datastore.preferences.core.stringPreferencesKey as stringKey

object PreferencesKeys {

    val FIRST_LAUNCH = booleanKey("first_launch")
    /**
     * uniquelyFlow emits nothing until this is true; unset counts as not agreed.
     */
    val PRIVACY_AGREE_STATE = booleanKey("privacy_agree_state")

    val MOBILE = stringKey("mobile")
    /**
     * Filled from ANDROID_ID by uniquelyFlow when missing or blank.
     */
    val UNIQUELY = stringKey("uniquely")
    val WECHAT_APP_ID = stringKey("wechat_app_id")

    val ADVERTISE = booleanKey("advertise")
    val PAYMENT = booleanKey("payment")
    val TRIAL = booleanKey("trial")
    val SPARE = booleanKey("spare")
    val VIP = booleanKey("vip")
    val VIP_DEAL_LINE = stringKey("vip_deal_line")

}
