/*
 * Remembers one FakeLoginState per call site; because remember has no keys, it keeps the Context
 * read at first composition.
 */
@file:JvmName("FakeLoginStateKt")

package renrevik.common.fundamental.ui.login.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberFakeLoginState(): FakeLoginState {
    val context = LocalContext.current
    return remember { FakeLoginState(context) }
}
