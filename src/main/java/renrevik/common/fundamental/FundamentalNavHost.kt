/*
 * Builds the app's navigation host, which always starts at the Splash route and uses horizontal
 * slide-and-fade transitions. Home and Payment render composables passed in by the caller. The
 * Payment route also writes the WeChat app id into a static field of WechatPayEntryActivity. The
 * routes from basicGraph are registered next, and the caller's builder runs last.
 */
package renrevik.common.fundamental

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import renrevik.common.fundamental.ui.payment.wechat.WechatPayEntryActivity

/**
 * The second control point's y of 1.03 is above 1, so the slide can slightly overshoot its target
 * before settling.
 */
private val FancyTransitionEasing = CubicBezierEasing(0.48f, 0.19f, 0.05f, 1.03f)

@Composable
fun FundamentalNavHost(
    navController: NavHostController,
    modifier: Modifier = Modifier,
    @DrawableRes icLauncherRes: Int,
    @StringRes appNameRes: Int,
    @StringRes companyNameRes: Int,
    wechatAppId: String,
    homePage: @Composable () -> Unit,
    paymentPage: @Composable () -> Unit,
    builder: NavGraphBuilder.() -> Unit
) {
    // Forward navigation moves content right to left by a quarter of the width, and back
    // navigation mirrors it. For example, on a 1080px-wide screen an entering page starts 270px to
    // the right. The fade starts after 100ms and ends at 400ms, before the 600ms slide finishes.
    NavHost(
        navController = navController,
        startDestination = BasicRoutes.Splash,
        modifier = modifier,
        enterTransition = {
            slideInHorizontally(tween(600,0, FancyTransitionEasing), initialOffsetX = { it / 4 }) +
                    fadeIn(tween(300,100 ))
        },
        exitTransition = {
            slideOutHorizontally(tween(600,0, FancyTransitionEasing), targetOffsetX = { -it / 4 }) +
                    fadeOut(tween(300,100))
        },
        popEnterTransition = {
            slideInHorizontally(tween(600,0, FancyTransitionEasing), initialOffsetX = { -it / 4 }) +
                    fadeIn(tween(300,100))            },
        popExitTransition = {
            slideOutHorizontally(tween(600,0, FancyTransitionEasing), targetOffsetX = { it / 4 }) +
                    fadeOut(tween(300,100))
        },
    ) {
        composable<BasicRoutes.Home> {
            homePage()
        }
        composable<BasicRoutes.Payment> {
            // Hand the app id to the payment callback activity before the page is shown
            LaunchedEffect(wechatAppId) {
                WechatPayEntryActivity.wechatAppId = wechatAppId
            }
            paymentPage()
        }
        basicGraph(
            icLauncherRes = icLauncherRes,
            appNameRes = appNameRes,
            companyNameRes = companyNameRes,
            wechatAppId = wechatAppId,
            navController = navController
        )
        // The caller's destinations are added after all the fixed routes.
        builder()
    }
}
