package renrevik.image.tools.format.process

/**
 * An output format: its file extension and the compression values that the page lets change.
 */
sealed class ImageFormat(
    val title: String,
    val extension: String,
    val compressionTypes: List<CompressionType>,
) {
    val canChangeCompressionValue: Boolean get() = compressionTypes.isNotEmpty()

    data object Jpg : ImageFormat("JPG", "jpg", listOf(CompressionType.Quality(1..100)))
    data object Jpeg : ImageFormat("JPEG", "jpeg", listOf(CompressionType.Quality(1..100)))

    sealed class Png(title: String, compressionTypes: List<CompressionType>) :
        ImageFormat(title, "png", compressionTypes) {
        data object Lossless : Png("PNG 无损", emptyList())
        data object Lossy : Png("PNG 有损", listOf(CompressionType.Effort(0..9)))
    }

    sealed class Webp(title: String) : ImageFormat(title, "webp", listOf(CompressionType.Quality(1..100))) {
        data object Lossless : Webp("WEBP 无损")
        data object Lossy : Webp("WEBP 有损")
    }

    data object Avif : ImageFormat("AVIF", "avif", listOf(CompressionType.Quality(1..100), CompressionType.Effort(0..9)))
    data object Heic : ImageFormat("HEIC", "heic", listOf(CompressionType.Quality(1..100)))
    data object Heif : ImageFormat("HEIF", "heif", listOf(CompressionType.Quality(1..100)))
    data object Jxl : ImageFormat("JXL", "jxl", listOf(CompressionType.Quality(1..100), CompressionType.Effort(1..9)))
    data object Tiff : ImageFormat("TIFF", "tiff", listOf(CompressionType.Effort(0..9)))
    data object Tif : ImageFormat("TIF", "tif", listOf(CompressionType.Effort(0..9)))

    companion object {
        sealed class CompressionType(val compressionRange: IntRange) {
            class Effort(compressionRange: IntRange) : CompressionType(compressionRange)
            class Quality(compressionRange: IntRange) : CompressionType(compressionRange)
        }

        /** Formats that Android's own encoders of API 24 and below do not write. */
        val highLevelFormats: List<ImageFormat> get() = listOf(Avif, Heic, Heif, Jxl)
    }
}

/**
 * The format chips of the page; a group with several formats shows a second row of them.
 */
sealed class ImageFormatGroup(val title: String, val formats: List<ImageFormat>) {
    data object Jpg : ImageFormatGroup("JPG", listOf(ImageFormat.Jpg, ImageFormat.Jpeg))
    data object Png : ImageFormatGroup("PNG", listOf(ImageFormat.Png.Lossless, ImageFormat.Png.Lossy))
    data object Webp : ImageFormatGroup("WEBP", listOf(ImageFormat.Webp.Lossless, ImageFormat.Webp.Lossy))
    data object Avif : ImageFormatGroup("AVIF", listOf(ImageFormat.Avif))
    data object Heif : ImageFormatGroup("HEIF", listOf(ImageFormat.Heic, ImageFormat.Heif))
    data object Jxl : ImageFormatGroup("JXL", listOf(ImageFormat.Jxl))
    data object Tiff : ImageFormatGroup("TIFF", listOf(ImageFormat.Tiff, ImageFormat.Tif))

    companion object {
        val entries: List<ImageFormatGroup> get() = listOf(Jpg, Png, Webp, Avif, Heif, Jxl, Tiff)
        val highLevelFormats: List<ImageFormatGroup> get() = listOf(Avif, Heif, Jxl)
    }
}

/** TIFF compression schemes with their tag values; the CCITT codings are for one-bit images. */
enum class TiffCompressionScheme(val tag: Int) {
    NONE(1), CCITTRLE(2), CCITTFAX3(3), CCITTFAX4(4), LZW(5), PACKBITS(32773), ADOBE_DEFLATE(8), DEFLATE(32946);

    companion object {
        /** The schemes that [ImageCompressor] writes for colour images. */
        val supported: List<TiffCompressionScheme> get() = listOf(NONE, LZW, PACKBITS, ADOBE_DEFLATE, DEFLATE)
    }
}
