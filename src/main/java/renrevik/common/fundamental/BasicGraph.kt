/*
 * Registers a set of shared screens and two dialogs on a Compose navigation graph, all driven by
 * one NavHostController. Each destination gets its navigation callbacks as lambdas, mostly wrapped
 * in remember keyed on the controller so they stay the same object across recompositions. Screens
 * that end an account flow share popUpToHome to return to Home, while the splash screen replaces
 * itself with Home. Home is only used as a navigation target here; this function registers no
 * destination for it.
 */
package renrevik.common.fundamental

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.slideIn
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.toRoute
import renrevik.common.fundamental.ui.about.AboutScreen
import renrevik.common.fundamental.ui.delete.DeleteAccountScreen
import renrevik.common.fundamental.ui.feedback.FeedbackScreen
import renrevik.common.fundamental.ui.login.FakeLoginDialog
import renrevik.common.fundamental.ui.login.LoginScreen
import renrevik.common.fundamental.ui.mine.MineScreen
import renrevik.common.fundamental.ui.privacy.PrivacyScreen
import renrevik.common.fundamental.ui.register.RegisterScreen
import renrevik.common.fundamental.ui.report.ReportDialog
import renrevik.common.fundamental.ui.splash.SplashScreen

/**
 * The resource ids are passed on to the About and Privacy screens (About also gets the launcher
 * icon), and wechatAppId goes only to Mine.
 */
fun NavGraphBuilder.basicGraph(
    @DrawableRes icLauncherRes: Int,
    @StringRes appNameRes: Int,
    @StringRes companyNameRes: Int,
    wechatAppId: String,
    navController: NavHostController,
) {
    // First pops everything above Home, keeping Home itself. Then it navigates to Home again,
    // popping the old Home entry and using launchSingleTop, so the stack ends at Home. If Home is
    // not on the stack, popBackStack pops nothing and the navigate call still pushes Home.
    val popUpToHome = {
        navController.popBackStack(route = BasicRoutes.Home, inclusive = false)
        navController.navigate(route = BasicRoutes.Home) {
            popUpTo(route = BasicRoutes.Home) {
                inclusive = true
            }
            launchSingleTop = true
        }
    }

    // The offset is the full content height, so the screen starts one height below its final place
    // and slides up. For example, an 800px-tall screen starts at y = 800 and moves to y = 0.
    val slideFromBottom: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideIn { IntOffset(x = 0, y = it.height) }
    }

    // The same slide is used when Splash is first shown and when it comes back after a pop.
    composable<BasicRoutes.Splash>(
        enterTransition = slideFromBottom,
        popEnterTransition = slideFromBottom,
    ) {
        SplashScreen(
            popUpSplashToHome = remember(navController) {
                {
                    navController.navigate(route = BasicRoutes.Home) {
                        // Removing Splash itself (inclusive) means pressing back from Home does
                        // not return to the splash screen.
                        popUpTo(route = BasicRoutes.Splash) {
                            inclusive = true
                        }
                        launchSingleTop = true
                    }
                }
            },
            navigateToPrivacy = remember(navController) {
                { type ->
                    navController.navigate(route = BasicRoutes.Privacy(type = type))
                }
            },
        )
    }

    composable<BasicRoutes.About> {
        AboutScreen(
            icLauncherRes = icLauncherRes,
            appNameRes = appNameRes,
            companyNameRes = companyNameRes,
            navigateUp = remember<() -> Unit>(navController) { { navController.navigateUp() } },
        )
    }

    composable<BasicRoutes.DeleteAccount> {
        DeleteAccountScreen(
            navigateUp = remember<() -> Unit>(navController) { { navController.navigateUp() } },
            popUpToHome = popUpToHome,
        )
    }

    composable<BasicRoutes.Feedback> {
        FeedbackScreen(
            navigateUp = remember<() -> Unit>(navController) { { navController.navigateUp() } },
        )
    }

    composable<BasicRoutes.Login> {
        LoginScreen(
            navigateUp = remember<() -> Unit>(navController) { { navController.navigateUp() } },
            popUpToHome = popUpToHome,
            navigateToRegister = remember(navController) { { navController.navigate(BasicRoutes.Register) } },
            navigateToPrivacy = remember(navController) {
                { type ->
                    navController.navigate(route = BasicRoutes.Privacy(type = type))
                }
            },
        )
    }

    // As a dialog destination, this is drawn over the entry below it, and navigateUp closes it.
    dialog<BasicRoutes.FakeLogin> {
        FakeLoginDialog(
            navigateUp = remember<() -> Unit>(navController) { { navController.navigateUp() } },
        )
    }

    composable<BasicRoutes.Mine> {
        MineScreen(
            wechatAppId = wechatAppId,
            navigateUp = remember<() -> Unit>(navController) { { navController.navigateUp() } },
            navigateToBasicRoute = remember(navController) { { page -> navController.navigate(page) } },
        )
    }

    composable<BasicRoutes.Privacy> {
        // Reads the Privacy route's type back from this entry's arguments. It is the value given
        // to BasicRoutes.Privacy(type = ...) by the caller that navigated here.
        val page = it.toRoute<BasicRoutes.Privacy>()
        PrivacyScreen(
            appNameRes = appNameRes,
            companyNameRes = companyNameRes,
            navigateUp = remember<() -> Unit>(navController) { { navController.navigateUp() } },
            privacy = page,
        )
    }

    composable<BasicRoutes.Register> {
        RegisterScreen(
            navigateUp = remember<() -> Unit>(navController) { { navController.navigateUp() } },
            popUpToHome = popUpToHome,
            navigateToPrivacy = remember(navController) { { page -> navController.navigate(route = BasicRoutes.Privacy(page)) } },
        )
    }

    dialog<BasicRoutes.Report> {
        ReportDialog(
            navigateUp = remember<() -> Unit>(navController) { { navController.navigateUp() } },
        )
    }
}
