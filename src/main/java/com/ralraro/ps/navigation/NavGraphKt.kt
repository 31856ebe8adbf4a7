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
import renrevik.image.aigc.imageAigcGraph
import renrevik.image.editor.imageEditorGraph
import renrevik.image.tools.imageToolsGraph

@Composable
fun NavGraph() {
    // Every lambda below shares this one AppState and its navController.
    val appState = rememberAppState()
    // Home destinations go through trialNavigate, which hands the route to BasicControlManager.
    // Mine uses the plain controller. Payment and each feature graph in allOtherRoute go back with
    // navigateUp.
    FundamentalNavHost(
        navController = appState.navController(),
        modifier = Modifier.fillMaxSize(),
        appLogo = R.drawable.ic_launcher,
        appName = R.string.app_name,
        companyName = R.string.company_name,
        wxAppId = "YOUR_WECHAT_APP_ID",
        homeScreen = {
            HomeScreen(
                onNavToMine = {
                    appState.navigate(BasicRoutes.Mine)
                },
                onNavToRoute = { route ->
                    appState.trialNavigate(route)
                }
            )
        },
        paymentScreen = {
            PaymentPage(
                onBack = {
                    appState.navigateUp()
                }
            )
        },
        allOtherRoute = {
            imageEditorGraph(
                onBack = { appState.navigateUp() }
            )
            imageAigcGraph(
                onBack = { appState.navigateUp() }
            )
            imageToolsGraph(
                onBack = { appState.navigateUp() }
            )
        }
    )
}
