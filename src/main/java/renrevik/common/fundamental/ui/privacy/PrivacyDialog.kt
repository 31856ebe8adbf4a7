/*
 * Shows a consent prompt for the user agreement and privacy policy that cannot be dismissed except
 * through its two buttons. "同意" (agree) hands control to onPrivacyAgree, and "不同意" (decline) shows
 * a toast and then ends the process after a two-second delay. The body text has two clickable
 * spans that call navigateToPrivacy with PrivacyType.User or PrivacyType.Privacy, so the caller
 * decides how each document is shown.
 */
package renrevik.common.fundamental.ui.privacy

import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import renrevik.common.fundamental.PrivacyType
import kotlin.system.exitProcess
import kotlin.time.Duration.Companion.seconds

@Composable
fun PrivacyDialog(
    navigateToPrivacy: (PrivacyType) -> Unit,
    onPrivacyAgree: () -> Unit
) {
    // The Toast and the delayed exit below use the context and coroutine scope taken here.
    Surface {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()

        // A no-op dismiss handler means a back press or an outside tap leaves the dialog open, so
        // the user has to pick one of the buttons.
        val onDismiss = {}
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(
                    content = {
                        Text(
                            text = "同意"
                        )
                    },
                    onClick = onPrivacyAgree
                )
            },
            dismissButton = {
                TextButton(
                    modifier = Modifier.padding(end = 16.dp),
                    content = {
                        Text(
                            text = "不同意"
                        )
                    },
                    onClick = {
                        Toast.makeText(
                            context,
                            "由于拒绝隐私政策与用户协议，即将退出本应用。",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Give the toast time to show before the process ends
                        scope.launch {
                            // The coroutine runs in the composition's scope. If the dialog leaves
                            // composition during these two seconds, the scope is cancelled and
                            // exitProcess is never reached.
                            delay(2.seconds)
                            // Ends the whole process with status 0. Nothing else in this function
                            // runs after this call.
                            exitProcess(0)
                        }
                    },
                )
            },
            title = {
                Text(
                    text = "提示"
                )
            },
            text = {
                val linkStyles = TextLinkStyles(style = SpanStyle(color = MaterialTheme.colorScheme.primary))
                val legalLink = remember(navigateToPrivacy) {
                    // Keying remember on navigateToPrivacy rebuilds this listener only when the
                    // caller passes a new callback, so it never calls a stale lambda.
                    LinkInteractionListener { _ ->
                        navigateToPrivacy(PrivacyType.User)
                    }
                }
                val policyLink = remember(navigateToPrivacy) {
                    LinkInteractionListener { _ ->
                        navigateToPrivacy(PrivacyType.Privacy)
                    }
                }
                val text = buildAnnotatedString {
                    append("请您先阅读并了解")
                    // The tag repeats the visible text. The listener, not the tag, decides what a
                    // click does.
                    withLink(link = LinkAnnotation.Clickable(
                        tag = "《用户协议》",
                        linkInteractionListener = legalLink,
                        styles = linkStyles
                    )) {
                        append("《用户协议》")
                    }
                    append("和")
                    // Built like the first link, except the privacy-policy listener sends
                    // PrivacyType.Privacy.
                    withLink(link = LinkAnnotation.Clickable(
                        tag = "《隐私政策》",
                        linkInteractionListener = policyLink,
                        styles = linkStyles
                    )) {
                        append("《隐私政策》")
                    }
                    // Everything after the second link is plain, unclickable text.
                    append("我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。")
                }
                Text(
                    text = text,
                    style = TextStyle(color = Color.White)
                )
            }
        )
    }
}
