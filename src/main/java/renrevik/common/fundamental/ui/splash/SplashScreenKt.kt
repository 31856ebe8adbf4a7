/*
 * Shows a centered loading indicator full screen and hands popUpSplashToHome to the splash state.
 * While that state's openPrivacyDialog flag is true, a privacy dialog is drawn above the
 * indicator. Choosing a privacy link clears the flag and then navigates with the chosen
 * PrivacyType. Agreeing is passed to the state's privacyAgree.
 */
package renrevik.common.fundamental.ui.splash

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import renrevik.common.basic.widget.ProcessLoading
import renrevik.common.fundamental.PrivacyType
import renrevik.common.fundamental.ui.privacy.PrivacyDialog
import renrevik.common.fundamental.ui.splash.state.rememberSplashState

@Composable
fun SplashScreen(
    popUpSplashToHome: () -> Unit,
    navigateToPrivacy: (PrivacyType) -> Unit,
) {
    val state = rememberSplashState(popUpSplashToHome)
    Scaffold(
        modifier = Modifier.fillMaxSize(),
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(),
            contentAlignment = Alignment.Center,
        ) {
            ProcessLoading()
        }

        // Reading this state flag here makes the dialog appear or disappear on recomposition
        // whenever the state changes it.
        if (state.openPrivacyDialog) {
            PrivacyDialog(
                navigateToPrivacy = {
                    state.openPrivacyDialog = false
                    navigateToPrivacy(it)
                },
                onPrivacyAgree = state::privacyAgree,
            )
        }
    }
}
