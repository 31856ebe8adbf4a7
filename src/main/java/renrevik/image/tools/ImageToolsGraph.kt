package renrevik.image.tools

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import renrevik.image.basic.ImageSinglePickerScreen
import renrevik.image.tools.colortools.ColorToolsPage
import renrevik.image.tools.format.ImageFormatPage
import renrevik.image.tools.gif.GIFToolScreen
import renrevik.image.tools.gradient.PalettePage
import renrevik.image.tools.noise.NoiseImagePage
import renrevik.image.tools.pdf.PDFToolScreen
import renrevik.image.tools.pickcolor.PickColorPage
import renrevik.image.tools.watermark.WatermarkPage
import renrevik.image.tools.zip.ZipPage

/**
 * Registers the image tool destinations, each keyed by its type-safe ImageToolsRoutes class, and
 * every screen's back action calls the same navigateUp supplied by the caller.
 */
fun NavGraphBuilder.imageToolsGraph(
    navigateUp: () -> Unit,
) {
    // 1. PDF Tool
    composable<ImageToolsRoutes.PDFTool> {
        PDFToolScreen(
            onNavigationIconClick = navigateUp
        )
    }

    // 2. GIF Tool
    composable<ImageToolsRoutes.GIFTool> {
        GIFToolScreen(
            onNavigationIconClick = navigateUp
        )
    }

    // 3. Image Format
    composable<ImageToolsRoutes.Format> {
        // Format, Watermark and Pick Color open a single-image picker first, and their page
        // receives the uri that the picker passes to the content lambda, so it is also handed to
        // the same navigateUp.
        ImageSinglePickerScreen(
            onNavigationIconClick = navigateUp
        ) { uri ->
            ImageFormatPage(
                imageUri = uri,
                onNavigateUp = navigateUp,
            )
        }
    }

    // 4. Watermark
    composable<ImageToolsRoutes.Watermark> {
        ImageSinglePickerScreen(
            onNavigationIconClick = navigateUp
        ) { uri ->
            WatermarkPage(
                imageUri = uri,
                onNavigateUp = navigateUp,
            )
        }
    }

    // 5. Pick Color
    composable<ImageToolsRoutes.PickColor> {
        ImageSinglePickerScreen(
            onNavigationIconClick = navigateUp
        ) { uri ->
            PickColorPage(
                imageUri = uri,
                onNavigateUp = navigateUp,
            )
        }
    }

    // 6. Noise Image
    composable<ImageToolsRoutes.NoiseImage> {
        // These pages start without an image uri.
        NoiseImagePage(
            onNavigateUp = navigateUp,
        )
    }

    // 7. Zip Tool
    composable<ImageToolsRoutes.Zip> {
        ZipPage(
            onNavigateUp = navigateUp
        )
    }

    // 8. Gradient
    composable<ImageToolsRoutes.Gradient> {
        // The Gradient route is served by PalettePage.
        PalettePage(
            onNavigateUp = navigateUp
        )
    }

    // 9. Color Tools
    composable<ImageToolsRoutes.ColorTools> {
        ColorToolsPage(
            onNavigateUp = navigateUp
        )
    }
}
