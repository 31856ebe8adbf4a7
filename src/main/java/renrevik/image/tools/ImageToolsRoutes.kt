/*
 * Defines the image-tool destinations as a sealed set of serializable singleton objects, each
 * supplying a `name` and a `preferencesKeyName` required by `TrialRoute`. Trial handling is
 * shared: every object inherits `hasTrial` and `trialed`, which pass the route itself to
 * `ImageToolsTrialManager`.
 */
package renrevik.image.tools

import android.content.Context
import kotlinx.serialization.Serializable
import renrevik.common.basic.route.TrialRoute

/**
 * Being sealed, the set of routes is fixed to the nine objects declared here.
 */
sealed interface ImageToolsRoutes: TrialRoute {
    /**
     * The route passes itself, so the manager's answer depends on which object is asking.
     */
    override fun hasTrial(): Boolean {
        return ImageToolsTrialManager.hasTrial(this)
    }

    /**
     * Records the trial through the manager, with the `Context` the manager needs.
     */
    override fun trialed(context: Context) {
        ImageToolsTrialManager.trialed(context, this)
    }

    @Serializable
    object Format : ImageToolsRoutes {
        override val name: String = "格式转换"
        /**
         * Each object has its own key, all prefixed with "image_tools_".
         */
        override val preferencesKeyName: String = "image_tools_format"
    }

    @Serializable
    object Watermark : ImageToolsRoutes {
        override val name: String = "图片水印"
        override val preferencesKeyName: String = "image_tools_watermark"
    }

    @Serializable
    object Gradient : ImageToolsRoutes {
        override val name: String = "渐变制作"
        override val preferencesKeyName: String = "image_tools_gradient"
    }

    @Serializable
    object NoiseImage : ImageToolsRoutes {
        override val name: String = "噪点图片"
        override val preferencesKeyName: String = "image_tools_noise_image"
    }

    @Serializable
    object PickColor : ImageToolsRoutes {
        override val name: String = "取色器"
        override val preferencesKeyName: String = "image_tools_pick_color"
    }

    @Serializable
    object ColorTools : ImageToolsRoutes {
        override val name: String = "色彩工具"
        override val preferencesKeyName: String = "image_tools_color_tools"
    }

    @Serializable
    object GIFTool : ImageToolsRoutes {
        override val name: String = "GIF 工具"
        override val preferencesKeyName: String = "image_tools_gif_tool"
    }

    @Serializable
    object PDFTool : ImageToolsRoutes {
        override val name: String = "PDF 工具"
        override val preferencesKeyName: String = "image_tools_pdf_tool"
    }

    @Serializable
    object Zip : ImageToolsRoutes {
        override val name: String = "ZIP 工具"
        override val preferencesKeyName: String = "image_tools_zip"
    }
}
