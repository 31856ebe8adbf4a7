/*
 * Creates one DeleteAccountState per composition position with the current Context; remember then
 * calls its RememberObserver hooks, which start and cancel its scope.
 */
@file:JvmName("DeleteAccountStateKt")

package renrevik.common.fundamental.ui.delete.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberDeleteAccountState(): DeleteAccountState {
    val context = LocalContext.current

    return remember {
        DeleteAccountState(context)
    }
}
