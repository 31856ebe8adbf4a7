/*
 * Renders a full-screen about page with a top bar and back action, the launcher icon and the app
 * name with its version centred, and the company name pinned to the bottom. All text except the
 * top bar title and the "V" prefix comes from resources or values the caller passes in.
 */
package renrevik.common.clientele.ui.about

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikTopBar

/**
 * The three resource ids must name a drawable and two strings; navigateUp is handed to the top bar
 * as its back handler.
 */
@Composable
fun AboutScreen(
    @DrawableRes icLauncherRes: Int,
    @StringRes appNameRes: Int,
    versionName: String,
    @StringRes companyNameRes: Int,
    navigateUp: () -> Unit
) {
    // The Box applies the Scaffold's paddingValues, so its children start below the top bar
    // instead of under it.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            RenrevikTopBar(
                title = "关于",
                onBack = navigateUp
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // align overrides the Box's TopStart default, so the icon and name sit in the middle
            // of the space left below the top bar.
            Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // FillBounds stretches the icon to fill the 60 dp square, so a non-square image is
                // distorted. A null description marks it as decorative for accessibility services.
                Image(
                    painter = painterResource(icLauncherRes),
                    contentDescription = null,
                    modifier = Modifier.size(60.dp),
                    contentScale = ContentScale.FillBounds
                )
                // With an app name of "Demo" and versionName "1.2.0", this shows "Demo V1.2.0".
                Text(
                    text = "${stringResource(appNameRes)} V${versionName}",
                    modifier = Modifier.padding(top = 16.dp),
                    fontWeight = FontWeight.Bold
                )
            }
            // navigationBarsPadding lifts the text above the system navigation bar, and the 16 dp
            // bottom padding adds a further gap.
            Text(
                text = stringResource(companyNameRes),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(bottom = 16.dp),
                fontWeight = FontWeight.Bold
            )
        }
    }
}
