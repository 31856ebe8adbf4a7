package renrevik.image.aigc

import androidx.compose.material3.Text
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import renrevik.image.aigc.ui.HeadShotEditorPage
import renrevik.image.aigc.ui.HeadShotListPage

/**
 * Adds every image AIGC destination to the caller's graph, and each page's back press calls
 * navigateUp. When navigateToEditor is null, the graph has no HeadShotList destination to navigate
 * to.
 */
public fun NavGraphBuilder.imageAigcGraph(
    navigateUp: () -> Unit,
    navigateToEditor: ((Int) -> Unit)? = null,
) {
    composable<ImageAigcRoutes.Anime> {
        ImageAigcScreen(
            onBackPress = navigateUp,
            page = { Text(text = "Anime") },
        )
    }
    composable<ImageAigcRoutes.DeOldify> {
        ImageAigcScreen(
            onBackPress = navigateUp,
            page = { Text(text = "DeOldify") },
        )
    }
    composable<ImageAigcRoutes.FaceRestoration> {
        ImageAigcScreen(
            onBackPress = navigateUp,
            page = { Text(text = "FaceRestoration") },
        )
    }
    composable<ImageAigcRoutes.LamaCleaner> {
        ImageAigcScreen(
            onBackPress = navigateUp,
            page = { Text(text = "LamaCleaner") },
        )
    }
    composable<ImageAigcRoutes.RemoveBackground> {
        ImageAigcScreen(
            onBackPress = navigateUp,
            page = { Text(text = "RemoveBackground") },
        )
    }
    composable<ImageAigcRoutes.SuperResolution> {
        ImageAigcScreen(
            onBackPress = navigateUp,
            page = { Text(text = "SuperResolution") },
        )
    }
    // The head shot list is only reachable when the host can open the editor.
    if (navigateToEditor != null) {
        composable<ImageAigcRoutes.HeadShotList> {
            HeadShotListPage(
                onBackPress = navigateUp,
                navigateToEditor = navigateToEditor,
            )
        }
    }
    // The editor is registered even when navigateToEditor is null, so it can still be reached by
    // navigating to its route directly. Its id is read back from the back stack entry and passed
    // on as the index.
    composable<ImageAigcRoutes.HeadShotEditor> { navBackStackEntry ->
        val route: ImageAigcRoutes.HeadShotEditor = navBackStackEntry.toRoute()
        HeadShotEditorPage(
            index = route.id,
            onBackPress = navigateUp,
        )
    }
}
