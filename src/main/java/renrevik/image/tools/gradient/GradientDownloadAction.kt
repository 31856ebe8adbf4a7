/*
 * Wraps a GradientState as a no-argument callback that starts its download.
 */
package renrevik.image.tools.gradient

internal class GradientDownloadAction(
    private val receiver: GradientState,
) : () -> Unit {
    override fun invoke() {
        receiver.download()
    }
}
