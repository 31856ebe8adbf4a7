/*
 * Describes the filters the filter page offers as immutable values. Plain filters are single
 * objects with a Unit value. Amount filters wrap a Float with a fixed slider range. A new value
 * comes from copy, which clamps the value into the range and builds a fresh instance of the same
 * class. Equality and hashing go by class and value, so identical settings compare equal.
 * groupedEntries lists fresh instances at their default values, grouped by category.
 */
package renrevik.image.editor.filters.model

import android.content.Context
import renrevik.image.editor.R
import renrevik.image.editor.filters.params.Filter

/**
 * A filter of the filter page: its title, its value and, for a Float value, the range the slider
 * offers. copy gives the same filter with another value.
 */
sealed class UiFilter<Value>(
    val title: Int,
    override val value: Value,
    val valueRange: ClosedFloatingPointRange<Float>? = null,
) : Filter<Value> {

    /**
     * value is typed Any so the slider's output can be passed straight in. A Plain filter ignores
     * it, and an Amount needs a Number.
     */
    abstract fun copy(value: Any): UiFilter<*>

    /**
     * For an Amount this gives text such as "Brightness(0.5)". The Android provider uses this text
     * as the cache key, so it has to differ whenever the class or the value differs.
     */
    override fun toString() = "${this::class.simpleName}($value)"

    /**
     * The Amount subclasses are not data classes, so without this override two Brightness(0.5)
     * instances would be unequal. Comparing the classes first keeps Contrast(1) and Saturation(1)
     * apart even though their values match.
     */
    override fun equals(other: Any?) = other != null && other::class == this::class && (other as UiFilter<*>).value == value

    /**
     * Built from the same two parts as equals, so equal filters get equal hashes.
     */
    override fun hashCode() = this::class.hashCode() * 31 + value.hashCode()

    /** A filter with nothing to adjust. */
    sealed class Plain(title: Int) : UiFilter<Unit>(title, Unit) {
        // The value is ignored and the same object comes back, since there is nothing to change.
        override fun copy(value: Any) = this
    }

    /** A filter with one Float value in range. */
    sealed class Amount(title: Int, value: Float, range: ClosedFloatingPointRange<Float>) :
        UiFilter<Float>(title, value, range) {
        /**
         * A value that is not a Number throws ClassCastException. valueRange is never null here,
         * because every Amount passes its range up. For example, Contrast().copy(3) gives
         * Contrast(2f), and copy(-5) on a Brightness gives Brightness(-1f).
         */
        override fun copy(value: Any): UiFilter<*> = with((value as Number).toFloat().coerceIn(valueRange!!))
        /**
         * Each subclass builds its own type here, and it always receives a value that is already
         * clamped.
         */
        protected abstract fun with(value: Float): Amount
    }

    data object Sepia : Plain(R.string.sepia)
    data object BlackAndWhite : Plain(R.string.black_and_white)
    data object Negative : Plain(R.string.negative)

    /**
     * The constructors do not clamp, only copy does, so a direct call with an out-of-range value
     * keeps that value. Every default value below lies inside its range.
     */
    class Brightness(value: Float = 0f) : Amount(R.string.brightness, value, -1f..1f) { override fun with(value: Float) = Brightness(value) }
    class Contrast(value: Float = 1f) : Amount(R.string.contrast, value, 0f..2f) { override fun with(value: Float) = Contrast(value) }
    class Saturation(value: Float = 1f) : Amount(R.string.saturation, value, 0f..2f) { override fun with(value: Float) = Saturation(value) }
    class Hue(value: Float = 90f) : Amount(R.string.hue, value, -180f..180f) { override fun with(value: Float) = Hue(value) }

    class Amatorka(value: Float = 1f) : Amount(R.string.amatorka, value, 0f..1f) { override fun with(value: Float) = Amatorka(value) }
    class Aldridge(value: Float = 1f) : Amount(R.string.aldridge, value, 0f..1f) { override fun with(value: Float) = Aldridge(value) }
    class AutumnTones(value: Float = 1f) : Amount(R.string.autumn_tones, value, 0f..1f) { override fun with(value: Float) = AutumnTones(value) }

    class Exposure(value: Float = 0.5f) : Amount(R.string.exposure, value, -2f..2f) { override fun with(value: Float) = Exposure(value) }
    class Gamma(value: Float = 1.5f) : Amount(R.string.gamma, value, 0.2f..3f) { override fun with(value: Float) = Gamma(value) }
    class WhiteBalance(value: Float = 0.3f) : Amount(R.string.white_balance, value, -1f..1f) { override fun with(value: Float) = WhiteBalance(value) }

    class Vignette(value: Float = 0.7f) : Amount(R.string.vignette, value, 0f..1f) { override fun with(value: Float) = Vignette(value) }
    class Posterize(value: Float = 4f) : Amount(R.string.posterize, value, 2f..16f) { override fun with(value: Float) = Posterize(value) }
    class Sharpen(value: Float = 1f) : Amount(R.string.sharpen, value, 0f..4f) { override fun with(value: Float) = Sharpen(value) }

    class BoxBlur(value: Float = 5f) : Amount(R.string.box_blur, value, 1f..25f) { override fun with(value: Float) = BoxBlur(value) }
    class GaussianBlur(value: Float = 5f) : Amount(R.string.gaussian_blur, value, 1f..25f) { override fun with(value: Float) = GaussianBlur(value) }

    class Pixelation(value: Float = 10f) : Amount(R.string.pixelation, value, 2f..64f) { override fun with(value: Float) = Pixelation(value) }
    class CirclePixelation(value: Float = 10f) : Amount(R.string.circle_pixelation, value, 2f..64f) { override fun with(value: Float) = CirclePixelation(value) }

    class Bulge(value: Float = 0.5f) : Amount(R.string.bulge, value, -1f..1f) { override fun with(value: Float) = Bulge(value) }
    class Swirl(value: Float = 1f) : Amount(R.string.swirl, value, -3f..3f) { override fun with(value: Float) = Swirl(value) }

    data object BayerTwoDithering : Plain(R.string.bayer_two_dithering)
    data object AtkinsonDithering : Plain(R.string.atkinson_dithering)

    /**
     * Each call builds new Amount instances at their defaults, while the Plain entries are the
     * same objects every time.
     */
    companion object {
        /** The filters by category, in the order of the page's category row. */
        fun groupedEntries(context: Context): List<List<UiFilter<*>>> = listOf(
            listOf(Sepia, BlackAndWhite, Negative),
            listOf(Brightness(), Contrast(), Saturation(), Hue()),
            listOf(Amatorka(), Aldridge(), AutumnTones()),
            listOf(Exposure(), Gamma(), WhiteBalance()),
            listOf(Vignette(), Posterize(), Sharpen()),
            listOf(BoxBlur(), GaussianBlur()),
            listOf(Pixelation(), CirclePixelation()),
            listOf(Bulge(), Swirl()),
            listOf(BayerTwoDithering, AtkinsonDithering),
        )
    }
}
