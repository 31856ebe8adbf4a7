package renrevik.image.tools.gradient

/**
 * Adapts download() to a plain () -> Unit callback.
 */
private class GradientDownloadAction(
    private val receiver: GradientState,
) : () -> Unit {
    override fun invoke() {
        receiver.download()
    }
}
