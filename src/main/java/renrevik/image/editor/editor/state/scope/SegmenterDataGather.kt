/*
 * Builds a fixed catalog of background options once, when the object is first accessed: one color
 * group, then three image groups. Each image group pairs a folder path with its file-name entries.
 * The list is mutable and lives in a singleton, so any change to it is seen by every reader in the
 * process.
 */
package renrevik.image.editor.editor.state.scope

import androidx.compose.ui.graphics.Color

object SegmenterDataGather {

    /**
     * Assigned only in init, in this order: colors, gradient blurred, nature, funky. Index 0 stays
     * the color group unless the list is mutated.
     */
    val segmenterBackgroundList: MutableList<SegmenterBackgroundShowValue>

    init {
        val colors = listOf(
            Color.White,
            Color.Black,
            Color(0xFFE4818B), // #E4818B
            Color(0xFFEFBC97), // #EFBC97
            Color(0xFFF5E189), // #F5E189
            Color(0xFF87C4D3), // #87C4D3
        )

        // Each folder path ends with a slash, and the entry names carry no folder part.
        val gradientBlurredImagePath = "backgrounds/GradientBlurred/"
        val gradientBlurredImages = listOf(
            SegmenterBackgroundImage("1_thumb.webp", "1.webp"),
            SegmenterBackgroundImage("2_thumb.webp", "2.webp"),
            SegmenterBackgroundImage("3_thumb.webp", "3.webp"),
            SegmenterBackgroundImage("4_thumb.webp", "4.webp"),
            SegmenterBackgroundImage("5_thumb.webp", "5.webp"),
            SegmenterBackgroundImage("6_thumb.webp", "6.webp"),
        )

        val natureImagePath = "backgrounds/Nature/"
        val natureImages = listOf(
            SegmenterBackgroundImage("s_Bubbles.webp", "Bubbles.webp"),
            SegmenterBackgroundImage("s_Cloud.webp", "Cloud.webp"),
            SegmenterBackgroundImage("s_Light.webp", "Light.webp"),
            SegmenterBackgroundImage("s_Sea.webp", "Sea.webp"),
            SegmenterBackgroundImage("s_Texture.webp", "Texture.webp"),
            SegmenterBackgroundImage("s_Wave.webp", "Wave.webp"),
        )

        val funkyImagePath = "backgrounds/Funky/"
        // Makes 20 entries for values 1 through 20 inclusive. For example, 3 gives
        // s_collage_back_funky_resources_3.webp and collage_back_funky_resources_3.webp. Only this
        // group passes true as the third argument.
        val funkyImages = (1..20).map {
            SegmenterBackgroundImage(
                "s_collage_back_funky_resources_$it.webp",
                "collage_back_funky_resources_$it.webp",
                true
            )
        }

        segmenterBackgroundList = mutableListOf(
            SegmenterBackgroundShowValue.SolidColor(colors),
            SegmenterBackgroundShowValue.UseImage(gradientBlurredImagePath, gradientBlurredImages),
            SegmenterBackgroundShowValue.UseImage(natureImagePath, natureImages),
            SegmenterBackgroundShowValue.UseImage(funkyImagePath, funkyImages)
        )
    }

}
