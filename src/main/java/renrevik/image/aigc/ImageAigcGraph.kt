/*
 * Registers these destinations in a navigation graph, each keyed by a type-safe route class from
 * ImageAigcRoutes. Six routes share the ImageAigcScreen wrapper with the same back action and
 * differ only in the content they pass, while the head shot routes use dedicated pages. The
 * caller's navigateUp is wired into every destination, and navigateToEditor decides whether the
 * list route is registered.
 */
package renrevik.image.aigc

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import renrevik.image.aigc.ui.HeadShotEditorPage
import renrevik.image.aigc.ui.HeadShotListPage

/**
 * With the default null for navigateToEditor, HeadShotList is left out while HeadShotEditor is
 * still registered.
 */
public fun NavGraphBuilder.imageAigcGraph(
    navigateUp: () -> Unit,
    navigateToEditor: ((Int) -> Unit)? = null,
) {
    // All six wrapper destinations receive the same navigateUp, so back behaviour matches across
    // them.
    composable<ImageAigcRoutes.Anime> {
        ImageAigcScreen(
            navigateUp = navigateUp,
            content = `ComposableSingletons$ImageAigcGraphKt`.`lambda-1`,
        )
    }
    composable<ImageAigcRoutes.DeOldify> {
        ImageAigcScreen(
            navigateUp = navigateUp,
            content = `ComposableSingletons$ImageAigcGraphKt`.`lambda-2`,
        )
    }
    composable<ImageAigcRoutes.FaceRestoration> {
        ImageAigcScreen(
            navigateUp = navigateUp,
            content = `ComposableSingletons$ImageAigcGraphKt`.`lambda-3`,
        )
    }
    composable<ImageAigcRoutes.LamaCleaner> {
        ImageAigcScreen(
            navigateUp = navigateUp,
            content = `ComposableSingletons$ImageAigcGraphKt`.`lambda-4`,
        )
    }
    composable<ImageAigcRoutes.RemoveBackground> {
        ImageAigcScreen(
            navigateUp = navigateUp,
            content = `ComposableSingletons$ImageAigcGraphKt`.`lambda-5`,
        )
    }
    composable<ImageAigcRoutes.SuperResolution> {
        ImageAigcScreen(
            navigateUp = navigateUp,
            content = `ComposableSingletons$ImageAigcGraphKt`.`lambda-6`,
        )
    }
    // The head shot list is only reachable when the host can open the editor.
    if (navigateToEditor != null) {
        composable<ImageAigcRoutes.HeadShotList> {
            // The null check above smart-casts navigateToEditor, so the list receives a non-null
            // callback.
            HeadShotListPage(
                onBackPress = navigateUp,
                navigateToEditor = navigateToEditor,
            )
        }
    }
    composable<ImageAigcRoutes.HeadShotEditor> { navBackStackEntry ->
        val route: ImageAigcRoutes.HeadShotEditor = navBackStackEntry.toRoute()
        HeadShotEditorPage(
            id = route.id,
            navigateUp = navigateUp,
        )
    }
}
