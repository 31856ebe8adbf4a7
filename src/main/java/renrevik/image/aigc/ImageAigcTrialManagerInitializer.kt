/*
 * Lets AndroidX App Startup call ImageAigcTrialManager.initialize, with no other initializers
 * required first.
 */
package renrevik.image.aigc

import android.content.Context
import androidx.startup.Initializer

class ImageAigcTrialManagerInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        ImageAigcTrialManager.initialize(context)
    }

    override fun dependencies() = emptyList<Class<out Initializer<*>>>()
}
