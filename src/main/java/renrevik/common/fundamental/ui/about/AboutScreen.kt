/*
 * Renders an about page: the launcher icon and the app name with its version are centred, and the
 * company name is pinned to the bottom edge. The back action goes only to the top bar. The company
 * name is the only clickable part, and each tap is passed to the AboutState created inside the
 * scaffold content.
 */
package renrevik.common.fundamental.ui.about

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.common.fundamental.tools.versionName

@Composable
fun AboutScreen(
    @DrawableRes icLauncherRes: Int,
    @StringRes appNameRes: Int,
    @StringRes companyNameRes: Int,
    navigateUp: () -> Unit,
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = { RenrevikTopBar("关于", navigateUp) },
        content = { innerPadding ->
            val aboutState = rememberAboutState()
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // FillBounds stretches the drawable to exactly 60 dp square, ignoring its
                    // aspect ratio.
                    Image(
                        painter = painterResource(id = icLauncherRes),
                        contentDescription = null,
                        modifier = Modifier.size(60.dp),
                        contentScale = ContentScale.FillBounds,
                    )
                    // With app name Foo and version name 1.2, the title reads Foo V1.2.
                    Text(
                        text = stringResource(appNameRes) + " V" + LocalContext.current.versionName,
                        modifier = Modifier.padding(top = 16.dp),
                        fontWeight = FontWeight.Bold,
                    )
                }
                // Clickable comes after the insets and the 16 dp padding, so only the text itself,
                // not the padding, responds to taps.
                Text(
                    text = stringResource(companyNameRes),
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 16.dp)
                        .clickable { aboutState.testClick() },
                    fontWeight = FontWeight.Bold,
                )
            }
        },
    )
}
