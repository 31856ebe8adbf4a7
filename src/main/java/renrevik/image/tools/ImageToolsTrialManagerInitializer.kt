/*
 * Hooks into AndroidX App Startup to begin collecting trial flags at app launch, depending on no
 * other initializers.
 */
package renrevik.image.tools

import android.content.Context
import androidx.startup.Initializer

class ImageToolsTrialManagerInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        ImageToolsTrialManager.initialize(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
