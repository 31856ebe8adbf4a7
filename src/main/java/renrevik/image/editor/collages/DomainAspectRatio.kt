/*
 * A closed set of collage aspect ratios, each with width and height proportions and a label from
 * toString. Free, Original and the default Custom all carry 1:1, while Numeric's label joins its
 * two numbers with a colon after trimTrailingZero. defaultList lists the three named entries
 * first, then seven Numeric ratios.
 */
package renrevik.image.editor.collages

/**
 * The collage's width to height. Free and Original take no numbers of their own: Free keeps a
 * square, Original follows the first image.
 */
sealed class DomainAspectRatio(open val widthProportion: Float, open val heightProportion: Float) {

    data object Free : DomainAspectRatio(1f, 1f) {
        override fun toString() = "自由"
    }

    data object Original : DomainAspectRatio(1f, 1f) {
        override fun toString() = "原始"
    }

    data class Numeric(
        override val widthProportion: Float,
        override val heightProportion: Float,
    ) : DomainAspectRatio(widthProportion, heightProportion) {
        override fun toString() =
            "${widthProportion.toString().trimTrailingZero()}:${heightProportion.toString().trimTrailingZero()}"
    }

    data class Custom(
        override val widthProportion: Float = 1f,
        override val heightProportion: Float = 1f,
    ) : DomainAspectRatio(widthProportion, heightProportion) {
        override fun toString() = "自定义"
    }

    companion object {
        val defaultList: List<DomainAspectRatio> = listOf(
            Free, Original, Custom(),
            Numeric(1f, 1f), Numeric(3f, 4f), Numeric(4f, 3f),
            Numeric(9f, 16f), Numeric(16f, 9f), Numeric(2f, 3f), Numeric(3f, 2f),
        )
    }
}
