/*
 * Pairs an anime request style with an integer image value, `imageRes`.
 */
package renrevik.image.aigc.states

import renrevik.image.aigc.protocol.ImageAnimeRequest

data class AnimeStyle(
    val style: ImageAnimeRequest.Styles,
    val imageRes: Int
)
