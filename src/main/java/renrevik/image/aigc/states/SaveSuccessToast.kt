/*
 * Shows a short toast with a fixed save message, using the state's context.
 */
package renrevik.image.aigc.states

import android.widget.Toast

internal class SaveSuccessToast(
    private val state: LamaCleanerState,
) {

    fun show() {
        Toast.makeText(state.context, "照片已保存至相册", Toast.LENGTH_SHORT).show()
    }
}
