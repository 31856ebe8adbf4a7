/*
 * Defines the serializable image AIGC routes, each carrying a display name and a preferences key.
 * Trial checks for every route go to ImageAigcTrialManager, with the route itself as the argument.
 */
package renrevik.image.aigc

import android.content.Context
import kotlinx.serialization.Serializable
import renrevik.common.basic.route.TrialRoute

sealed interface ImageAigcRoutes : TrialRoute {

    /**
     * Passes this route instance to the manager. As a data class, HeadShotEditor(0) equals any
     * other HeadShotEditor(0).
     */
    override fun hasTrial(): Boolean = ImageAigcTrialManager.hasTrial(this)

    /**
     * Records the trial for this route, passing the Context through to the manager unchanged.
     */
    override fun trialed(context: Context) = ImageAigcTrialManager.trialed(context, this)

    @Serializable
    object HeadShotList : ImageAigcRoutes {
        override val name: String = "证件照格式列表"
        override val preferencesKeyName = "image_aigc_head_shot_list"
    }

    @Serializable
    data class HeadShotEditor(val id: Int = 0) : ImageAigcRoutes {
        override val name: String = "证件照制作"
        /**
         * The id is embedded in the key, so each editor id gets its own key. For example, id 3
         * gives image_aigc_head_shot_editor_3, and the default id 0 gives
         * image_aigc_head_shot_editor_0.
         */
        override val preferencesKeyName = "image_aigc_head_shot_editor_$id"
    }

    @Serializable
    object LamaCleaner : ImageAigcRoutes {
        override val name: String = "魔术擦除"
        override val preferencesKeyName = "image_aigc_lama_cleaner"
    }

    @Serializable
    object Anime : ImageAigcRoutes {
        override val name: String = "卡通照片"
        override val preferencesKeyName = "aigc_anime"
    }

    @Serializable
    object DeOldify : ImageAigcRoutes {
        override val name: String = "黑白上色"
        override val preferencesKeyName = "image_aigc_deoldify"
    }

    @Serializable
    object RemoveBackground : ImageAigcRoutes {
        override val name: String = "一键抠图"
        override val preferencesKeyName = "image_aigc_remove_background"
    }

    @Serializable
    object FaceRestoration : ImageAigcRoutes {
        override val name: String = "脸部修复"
        override val preferencesKeyName = "image_aigc_face_restoration"
    }

    @Serializable
    object SuperResolution : ImageAigcRoutes {
        override val name: String = "超分辨率"
        override val preferencesKeyName = "image_aigc_super_resolution"
    }
}
