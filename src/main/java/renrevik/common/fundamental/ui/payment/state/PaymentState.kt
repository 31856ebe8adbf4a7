package renrevik.common.fundamental.ui.payment.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberPaymentState(
    navigateUp: () -> Unit,
): PaymentState {
    val context = LocalContext.current
    // Unkeyed: later navigateUp or context values are ignored; the first ones stay captured.
    return remember {
        PaymentState(
            context = context,
            navigateUp = navigateUp,
        )
    }
}
