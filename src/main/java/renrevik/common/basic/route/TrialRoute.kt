/*
 * Contract for a named route with a preferences key name, a hasTrial check and a trialed hook that
 * takes a Context.
 */
package renrevik.common.basic.route

import android.content.Context

interface TrialRoute {

    val name: String

    val preferencesKeyName: String

    fun hasTrial(): Boolean

    fun trialed(context: Context)

}
