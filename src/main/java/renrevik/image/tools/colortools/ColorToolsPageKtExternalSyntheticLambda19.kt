package renrevik.image.tools.colortools

import androidx.compose.runtime.MutableState

// Forwards the entered text, together with the captured values, to the page's input handler.
class ColorToolsPageKtExternalSyntheticLambda19(
    val enabled: Boolean,
    val onFirst: Function1<*, *>,
    val onSecond: Function1<*, *>,
    val first: MutableState<Boolean>,
    val second: MutableState<Boolean>
) : Function1<String, Any?> {
    /**
     * The entered text goes last, after the captured values; the handler's result is returned
     * unchanged.
     */
    override fun invoke(p1: String): Any? {
        return handleHexInput(
            this.enabled,
            this.onFirst,
            this.onSecond,
            this.first,
            this.second,
            p1
        )
    }
}
