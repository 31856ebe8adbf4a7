/*
 * Registers the home destination in a navigation graph under HomeRoute and passes four navigation
 * callbacks straight to HomeScreen.
 */
package com.ralraro.ps.ui.home.navigation

import androidx.compose.animation.fadeIn
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.ralraro.ps.ui.home.HomeScreen
import renrevik.image.aigc.ImageAigcRoutes
import renrevik.image.editor.ImageEditorRoutes
import renrevik.image.tools.ImageToolsRoutes

fun NavGraphBuilder.homeGraph(
    navigateToMine: () -> Unit,
    navigateToImageEditorRoute: (ImageEditorRoutes) -> Unit,
    navigateToImageAigcRoute: (ImageAigcRoutes) -> Unit,
    navigateToImageToolsRoute: (ImageToolsRoutes) -> Unit
) {

    // Entering and popping back both fade in, while null exit, pop-exit and size transforms fall
    // back to the NavHost defaults.
    composable<HomeRoute>(
        enterTransition = {
            fadeIn()
        },
        exitTransition = null,
        popEnterTransition = {
            fadeIn()
        },
        popExitTransition = null,
        sizeTransform = null
    ) {
        // Arguments are positional, so they must follow HomeScreen's parameter order.
        HomeScreen(
            navigateToMine,

            navigateToImageEditorRoute,
            navigateToImageAigcRoute,
            navigateToImageToolsRoute
        )
    }
}
