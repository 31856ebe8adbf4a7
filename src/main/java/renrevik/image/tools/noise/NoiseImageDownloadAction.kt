/*
 * Adapts NoiseImageState.download into a no-argument function that can be passed wherever a () ->
 * Unit is expected.
 */
package renrevik.image.tools.noise

/**
 * 下载图片
 */
private class NoiseImageDownloadAction(
    private val state: NoiseImageState
) : () -> Unit {
    override fun invoke() {
        state.download()
    }
}
