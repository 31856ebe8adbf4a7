/*
 * Closed set of three square sizes whose width and height are equal floats.
 */
package renrevik.image.basic.extension

sealed class ZoomSize(
    val width: Float,
    val height: Float,
) {
    data object Size540P : ZoomSize(540f, 540f)

    data object Size1080P : ZoomSize(1080f, 1080f)

    data object Size1920P : ZoomSize(1920f, 1920f)
}
