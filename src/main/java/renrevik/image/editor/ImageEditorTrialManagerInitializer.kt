/*
 * App Startup initializer whose create starts the trial manager's DataStore collection. It
 * declares no dependencies on other initializers.
 */
package renrevik.image.editor

import android.content.Context
import androidx.startup.Initializer

class ImageEditorTrialManagerInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        ImageEditorTrialManager.initialize(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
