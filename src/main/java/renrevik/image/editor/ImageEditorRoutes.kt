/*
 * Defines the image editor's routes as one sealed, serializable family, each carrying a display
 * name and a preferences key. Trial checks for any route are delegated to ImageEditorTrialManager
 * with the route itself as the argument.
 */
package renrevik.image.editor

import android.content.Context
import kotlinx.serialization.Serializable
import renrevik.common.basic.route.TrialRoute
import renrevik.image.editor.editor.state.ImageEditType

/**
 * Being sealed, every implementation lives in this file, so a when over ImageEditorRoutes can be
 * exhaustive.
 */
sealed interface ImageEditorRoutes : TrialRoute {
    /**
     * Subtypes inherit both trial members unchanged, so all routes share one trial logic.
     */
    override fun hasTrial(): Boolean = ImageEditorTrialManager.hasTrial(this)
    override fun trialed(context: Context) = ImageEditorTrialManager.trialed(context, this)

    /**
     * Routes without arguments are objects, so each has exactly one instance.
     */
    @Serializable
    object Camera : ImageEditorRoutes {
        override val name: String = "专业相机"
        override val preferencesKeyName: String = "image_editor_camera"
    }

    /**
     * Name and key ignore type and singlePage, so every Editor value shares the key
     * image_editor_editor.
     */
    @Serializable
    data class Editor(
        val type: ImageEditType = ImageEditType.Edit,
        val singlePage: Boolean = false,
    ) : ImageEditorRoutes {
        override val name: String = "图片编辑"
        override val preferencesKeyName: String = "image_editor_editor"
    }

    @Serializable
    object Light : ImageEditorRoutes {
        override val name: String = "补光灯"
        override val preferencesKeyName: String = "image_editor_light"
    }

    @Serializable
    object Resolution : ImageEditorRoutes {
        override val name: String = "像素编辑"
        override val preferencesKeyName: String = "image_editor_resolution"
    }

    @Serializable
    object Filters : ImageEditorRoutes {
        override val name: String = "调色滤镜"
        override val preferencesKeyName: String = "image_editor_filters"
    }

    /**
     * Likewise, Frame(1) and Frame(7) both report the key image_editor_frame.
     */
    @Serializable
    data class Frame(val frameId: Int) : ImageEditorRoutes {
        override val name: String = "相框模板"
        override val preferencesKeyName: String = "image_editor_frame"
    }

    @Serializable
    object Stitch : ImageEditorRoutes {
        override val name: String = "长图拼接"
        override val preferencesKeyName: String = "image_editor_stitch"
    }

    @Serializable
    object Collages : ImageEditorRoutes {
        override val name: String = "拼贴画制作"
        override val preferencesKeyName: String = "image_editor_collages"
    }

    @Serializable
    object Stacks : ImageEditorRoutes {
        override val name: String = "照片贴图"
        override val preferencesKeyName: String = "image_editor_stacks"
    }

    @Serializable
    object Cutting : ImageEditorRoutes {
        override val name: String = "宫格切图"
        /**
         * Each key is distinct and starts with image_editor_.
         */
        override val preferencesKeyName: String = "image_editor_cutting"
    }
}
