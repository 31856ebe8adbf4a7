/*
 * Remembers one FeedbackState per call site, so Compose delivers its RememberObserver callbacks to
 * it.
 */
@file:JvmName("FeedbackStateKt")

package renrevik.common.fundamental.ui.feedback.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberFeedbackState(): FeedbackState {
    return remember { FeedbackState() }
}
