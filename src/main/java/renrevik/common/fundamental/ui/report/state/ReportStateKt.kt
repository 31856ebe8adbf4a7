/*
 * Keeps one ReportState per composition, so Compose calls its RememberObserver hooks that create
 * and cancel its scope.
 */
package renrevik.common.fundamental.ui.report.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberReportState(): ReportState {
    val context = LocalContext.current
    return remember {
        ReportState(context)
    }
}
