package renrevik.common.clientele

import android.content.Context
import androidx.startup.Initializer

/**
 * Jetpack Startup 的自动初始化器，用于在应用启动时初始化 BasicControlManager。
 */
internal class BasicControlManagerInitializer : Initializer<Unit> {

    /**
     * 创建并初始化 BasicControlManager。
     * @param context 应用上下文。
     */
    override fun create(context: Context) {
        // Runs at app startup with the application context; with no dependencies declared, startup
        // order among initializers is unconstrained.
        BasicControlManager.initialize(context)
    }

    /**
     * 声明此初始化器所依赖的其他初始化器。
     * 它不依赖于任何其他的初始化器。
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
