package renrevik.image.aigc.protocol

import kotlinx.serialization.Serializable

/**
 * Anime: the image and the style to draw it in.
 */
@Serializable
class ImageAnimeRequest(val image: ByteArray, val style: Styles) {
    /** Append new styles at the end: the ordinal is what is sent. value is the style's label. */
    enum class Styles(val value: String) {
        CUTE("可爱"), HAYAO("宫崎骏"), JPFACE("日漫"), SHINKAI("新海诚"), PORTRAITSKETCH("素描")
    }
}
