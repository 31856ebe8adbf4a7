/*
 * Shows a full-screen, scrollable legal text whose content and top-bar title are both chosen by
 * privacy.type. Before display, the "app_name" and "company_name" tokens in the chosen string
 * resource are replaced with names the caller passes as string resource ids.
 */
package renrevik.common.fundamental.ui.privacy

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.common.fundamental.BasicRoutes
import renrevik.common.fundamental.PrivacyType
import renrevik.common.fundamental.R

/**
 * appNameRes and companyNameRes must be string resource ids; navigateUp is handed to the top bar
 * for back navigation.
 */
@Composable
fun PrivacyScreen(
    @StringRes appNameRes: Int,
    @StringRes companyNameRes: Int,
    navigateUp: () -> Unit,
    privacy: BasicRoutes.Privacy,
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            val title = when (privacy.type) {
                // Used as an expression, this when must cover every PrivacyType, so a new type
                // needs a branch here and in the body text below.
                PrivacyType.Privacy -> "隐私政策"
                PrivacyType.User -> "用户协议"
            }
            RenrevikTopBar(title, navigateUp)
        },
    ) { innerPadding ->
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(innerPadding)
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each replace swaps every literal occurrence, so with appNameRes resolving to "Foo",
            // "app_name uses data" becomes "Foo uses data".
            val text = when (privacy.type) {
                PrivacyType.Privacy -> stringResource(R.string.privacy_text)
                    .replace("app_name", stringResource(appNameRes))
                    .replace("company_name", stringResource(companyNameRes))

                PrivacyType.User -> stringResource(R.string.user_text)
                    .replace("app_name", stringResource(appNameRes))
                    .replace("company_name", stringResource(companyNameRes))
            }
            // The text wraps and relies on the Column's vertical scroll when it is longer than the
            // screen.
            Text(text)
        }
    }
}
