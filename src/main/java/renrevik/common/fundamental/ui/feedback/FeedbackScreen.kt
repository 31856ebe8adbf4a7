package renrevik.common.fundamental.ui.feedback

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import renrevik.common.basic.widget.RenrevikTopBar

@Composable
fun FeedbackScreen(navigateUp: () -> Unit) {
    // Full-size scaffold whose top-bar back action calls navigateUp.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            RenrevikTopBar("意见反馈", navigateUp)
        },
        content = {

        }
    )
}
