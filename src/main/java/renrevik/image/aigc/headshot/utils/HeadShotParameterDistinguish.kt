/*
 * A named group of preset ids, matched against HeadShotParameter.id when grouping presets.
 */
package renrevik.image.aigc.headshot.utils

data class HeadShotParameterDistinguish(
    val name: String,
    val parameterIds: List<Int>
)
