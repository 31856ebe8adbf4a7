/*
 * Registers the shared destinations of a navigation graph: nine full screens and two dialogs, each
 * keyed by a BasicRoutes type. The screens never navigate on their own; they get callbacks. Moves
 * to another shared destination go through navigateToRoute with a route object, while back and
 * home moves use navigateUp, popUpToHome and popUpSplashToHome from the caller. App-specific
 * resource ids, the version name and the WeChat app id are passed in and forwarded to the screens
 * that need them.
 */
package renrevik.common.clientele

import androidx.compose.animation.slideIn
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.toRoute
import renrevik.common.clientele.ui.about.AboutScreen
import renrevik.common.clientele.ui.delete.DeleteAccountScreen
import renrevik.common.clientele.ui.feedback.FeedbackScreen
import renrevik.common.clientele.ui.login.FakeLoginDialog
import renrevik.common.clientele.ui.login.LoginScreen
import renrevik.common.clientele.ui.mine.MineScreen
import renrevik.common.clientele.ui.payment.PaymentScreen
import renrevik.common.clientele.ui.payment.wechat.WechatPayEntryActivity
import renrevik.common.clientele.ui.privacy.PrivacyScreen
import renrevik.common.clientele.ui.register.RegisterScreen
import renrevik.common.clientele.ui.report.ReportDialog
import renrevik.common.clientele.ui.splash.SplashScreen

/**
 * The three Int parameters are Android resource ids, not literal values, and are only forwarded to
 * About and Privacy.
 */
fun NavGraphBuilder.basicGraph(
    icLauncherRes: Int,
    appNameRes: Int,
    companyNameRes: Int,
    versionName: String,
    wechatAppId: String,
    navigateUp: () -> Unit,
    popUpSplashToHome: () -> Unit,
    popUpToHome: () -> Unit,
    navigateToRoute: (BasicRoutes) -> Unit,
) {
    // The splash screen slides in from below
    composable<BasicRoutes.Splash>(
        enterTransition = { slideIn({ IntOffset(0, it.height) }) },
        popEnterTransition = { slideIn({ IntOffset(0, it.height) }) },
    ) {
        // Splash gets its own popUpSplashToHome rather than popUpToHome, and can open Privacy with
        // whatever argument the splash screen supplies.
        SplashScreen(
            popUpSplashToHome = popUpSplashToHome,
            navigateToPrivacy = { navigateToRoute(BasicRoutes.Privacy(it)) },
        )
    }

    composable<BasicRoutes.About> {
        AboutScreen(
            icLauncherRes = icLauncherRes,
            appNameRes = appNameRes,
            versionName = versionName,
            companyNameRes = companyNameRes,
            navigateUp = navigateUp,
        )
    }

    composable<BasicRoutes.DeleteAccount> {
        DeleteAccountScreen(
            navigateUp = navigateUp,
            popUpToHome = popUpToHome,
        )
    }

    composable<BasicRoutes.Feedback> {
        FeedbackScreen(
            navigateUp = navigateUp,
        )
    }

    composable<BasicRoutes.Login> {
        // From Login, the user can open Register or Privacy, and popUpToHome lets a finished login
        // leave the stack.
        LoginScreen(
            navigateUp = navigateUp,
            popUpToHome = popUpToHome,
            navigateToRegister = { navigateToRoute(BasicRoutes.Register) },
            navigateToPrivacy = { navigateToRoute(BasicRoutes.Privacy(it)) },
        )
    }

    // Declared with dialog, so it is shown over the current destination instead of replacing it,
    // and navigateUp dismisses it.
    dialog<BasicRoutes.FakeLogin> {
        FakeLoginDialog(
            navigateUp = navigateUp,
        )
    }

    composable<BasicRoutes.Mine> {
        // Mine links to five other shared destinations, all through navigateToRoute.
        MineScreen(
            wechatAppId = wechatAppId,
            navigateUp = navigateUp,
            navigateToAbout = { navigateToRoute(BasicRoutes.About) },
            navigateToFeedback = { navigateToRoute(BasicRoutes.Feedback) },
            navigateToPrivacy = { navigateToRoute(BasicRoutes.Privacy(it)) },
            navigateToLogin = { navigateToRoute(BasicRoutes.Login) },
            navigateToDeleteAccount = { navigateToRoute(BasicRoutes.DeleteAccount) },
        )
    }

    composable<BasicRoutes.Payment> {
        // Keyed on wechatAppId, so the effect runs when this destination is first composed and
        // runs again only if a different id is passed in.
        LaunchedEffect(wechatAppId) {
            WechatPayEntryActivity.setWechatAppId(wechatAppId)
        }
        PaymentScreen(
            navigateUp = navigateUp,
        )
    }

    composable<BasicRoutes.Privacy> {
        PrivacyScreen(
            appNameRes = appNameRes,
            companyNameRes = companyNameRes,
            navigateUp = navigateUp,
            route = it.toRoute(),
        )
    }

    composable<BasicRoutes.Register> {
        RegisterScreen(
            navigateUp = navigateUp,
            popUpToHome = popUpToHome,
            navigateToPrivacy = { navigateToRoute(BasicRoutes.Privacy(it)) },
        )
    }

    dialog<BasicRoutes.Report> {
        ReportDialog(
            navigateUp = navigateUp,
        )
    }
}
