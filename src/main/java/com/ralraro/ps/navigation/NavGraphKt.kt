/*
 * Assembles the app's navigation host. A single AppState supplies the controller and every
 * navigation callback, so home, payment and the image feature graphs all move through the same
 * back stack. Home opens Mine directly but sends trial routes through trialNavigate. The AIGC
 * graph reaches its headshot editor the same way.
 */
@file:JvmName("NavGraphKt")

package com.ralraro.ps.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ralraro.ps.R
import com.ralraro.ps.ui.home.HomeScreen
import com.ralraro.ps.ui.payment.PaymentPage
import renrevik.common.fundamental.BasicRoutes
import renrevik.common.fundamental.FundamentalNavHost
import renrevik.image.aigc.ImageAigcRoutes
import renrevik.image.aigc.imageAigcGraph
import renrevik.image.editor.imageEditorGraph
import renrevik.image.tools.imageToolsGraph

@Composable
fun NavGraph() {
    // Remembering it here means recomposing NavGraph keeps the same controller and back stack.
    val appState = rememberAppState()
    // Each navigateUp lambda goes back on the shared controller, so leaving a feature screen
    // returns to the route that opened it.
    FundamentalNavHost(
        navController = appState.navController(),
        modifier = Modifier.fillMaxSize(),
        icLauncherRes = R.drawable.ic_launcher,
        appNameRes = R.string.app_name,
        companyNameRes = R.string.company_name,
        wechatAppId = "YOUR_WECHAT_APP_ID",
        homePage = {
            HomeScreen(
                navigateToMine = {
                    appState.navigate(BasicRoutes.Mine)
                },
                trialNavigate = { route ->
                    appState.trialNavigate(route)
                }
            )
        },
        paymentPage = {
            PaymentPage(
                navigateUp = {
                    appState.navigateUp()
                }
            )
        },
        builder = {
            // Each image graph joins here as its module is brought into the build.
            imageEditorGraph(
                navigateUp = { appState.navigateUp() }
            )
            imageAigcGraph(
                navigateUp = { appState.navigateUp() },
                navigateToEditor = { id -> appState.trialNavigate(ImageAigcRoutes.HeadShotEditor(id)) }
            )
            imageToolsGraph(
                navigateUp = { appState.navigateUp() }
            )
        }
    )
}
