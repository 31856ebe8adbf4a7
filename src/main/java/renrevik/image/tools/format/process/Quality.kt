/*
 * Holds each format's compression settings as immutable data classes. defaultFor picks the
 * starting subclass for a format, the option cards replace it through copy, and coerceIn clamps
 * the result to that format's ranges. Formats without special settings share Base, whose default
 * quality is 90.
 */
package renrevik.image.tools.format.process

import renrevik.image.tools.format.process.ImageFormat.Companion.CompressionType

/**
 * The compression values of a format; [qualityValue] is what a quality slider shows.
 */
sealed class Quality {
    abstract val qualityValue: Int

    enum class Channels { RGBA, RGB, Monochrome }

    data class Base(override val qualityValue: Int = 90) : Quality()

    data class Jxl(
        val effort: Int = 7,
        val quality: Int = 90,
        val channels: Channels = Channels.RGBA,
    ) : Quality() {
        override val qualityValue: Int get() = quality
    }

    data class Heic(val constantRateFactor: Int = 28, val quality: Int = 90) : Quality() {
        override val qualityValue: Int get() = quality
    }

    data class PngLossy(val compressionLevel: Int = 6, val maxColors: Int = 256) : Quality() {
        /**
         * For palette PNG the shared value is the deflate level, not a quality.
         */
        override val qualityValue: Int get() = compressionLevel
    }

    data class Tiff(
        override val qualityValue: Int = 6,
        val compressionScheme: TiffCompressionScheme = TiffCompressionScheme.ADOBE_DEFLATE,
    ) : Quality()

    data class Avif(val effort: Int = 6, val quality: Int = 90) : Quality() {
        override val qualityValue: Int get() = quality
    }

    /** These values kept within the ranges that format gives. */
    fun coerceIn(format: ImageFormat): Quality {
        // Only the first Effort range and the first Quality range are used. When a format has no
        // such range, the matching values pass through unchanged; for example, Base on lossless
        // PNG keeps any qualityValue.
        val effort = format.compressionTypes.firstOrNull { it is CompressionType.Effort }?.compressionRange
        val quality = format.compressionTypes.firstOrNull { it is CompressionType.Quality }?.compressionRange
        fun Int.effort() = effort?.let { coerceIn(it) } ?: this
        fun Int.quality() = quality?.let { coerceIn(it) } ?: this
        // Heic's rate factor and PngLossy's maxColors use fixed ranges of 0..51 and 2..256. A JXL
        // effort of 0 under ImageFormat.Jxl becomes 1.
        return when (this) {
            is Base -> copy(qualityValue = qualityValue.quality())
            is Jxl -> copy(effort = this.effort.effort(), quality = this.quality.quality())
            is Heic -> copy(constantRateFactor = constantRateFactor.coerceIn(0, 51), quality = this.quality.quality())
            is PngLossy -> copy(compressionLevel = compressionLevel.effort(), maxColors = maxColors.coerceIn(2, 256))
            is Tiff -> copy(qualityValue = qualityValue.effort())
            is Avif -> copy(effort = this.effort.effort(), quality = this.quality.quality())
        }
    }

    companion object {
        /** The values a format starts with. */
        fun defaultFor(format: ImageFormat): Quality = when (format) {
            // The subclass must match the format, because the compressors and option cards cast to
            // it and otherwise fall back to defaults or show nothing. Every format not listed here
            // (JPEG, lossless PNG and WebP) gets Base(90).
            ImageFormat.Jxl -> Jxl()
            ImageFormat.Heic, ImageFormat.Heif -> Heic()
            ImageFormat.Png.Lossy -> PngLossy()
            ImageFormat.Tiff, ImageFormat.Tif -> Tiff()
            ImageFormat.Avif -> Avif()
            else -> Base()
        }
    }
}
