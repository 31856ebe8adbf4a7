/*
 * Runs BasicControlManager.initialize with a Context through AndroidX App Startup, which calls
 * create without running any other initializers first.
 */
package renrevik.common.fundamental

import android.content.Context
import androidx.startup.Initializer

class BasicControlManagerInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        createManager(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    fun createManager(context: Context) {
        BasicControlManager.initialize(context)
    }

}
