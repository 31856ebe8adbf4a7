/*
 * Holds a helper that strips trailing decimal zeros.
 */
@file:JvmName("UtilsKt")

package renrevik.image.editor.collages

/**
 * For example, "2.50" becomes "2.5", "3.0" becomes "3", and "100" has no dot, so it stays
 * unchanged.
 */
fun String.trimTrailingZero(): String {
    return if (!isEmpty() && indexOf(".") >= 0) {
        // 去掉多余的0
        replace("0*$".toRegex(), "")
            .replace("\\.$".toRegex(), "")
    } else this
}
