/*
 * Registers nine type-safe navigation destinations, one per image tool, as an extension on
 * NavGraphBuilder so a host graph can include them. Every destination receives the same navigateUp
 * callback. Format, Watermark and Pick Color first show a single-image picker whose trailing
 * lambda receives a uri and builds the tool page with it; the other six tools open their page
 * directly.
 */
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
 * composable<T> takes each destination's route from the ImageToolsRoutes type argument, so no
 * route strings appear here.
 */
fun NavGraphBuilder.imageToolsGraph(
    navigateUp: () -> Unit,
) {
    // 1. PDF Tool
    composable<ImageToolsRoutes.PDFTool> {
        PDFToolScreen(
            navigateUp = navigateUp
        )
    }

    // 2. GIF Tool
    composable<ImageToolsRoutes.GIFTool> {
        GIFToolScreen(
            navigateUp = navigateUp
        )
    }

    // 3. Image Format
    composable<ImageToolsRoutes.Format> {
        // The picker and the page it builds both get navigateUp, so either screen can leave the
        // destination through the same callback.
        ImageSinglePickerScreen(
            navigateUp = navigateUp
        ) { uri ->
            ImageFormatPage(
                imageUri = uri,
                navigateUp = navigateUp,
            )
        }
    }

    // 4. Watermark
    composable<ImageToolsRoutes.Watermark> {
        ImageSinglePickerScreen(
            navigateUp = navigateUp
        ) { uri ->
            WatermarkPage(
                imageUri = uri,
                navigateUp = navigateUp,
            )
        }
    }

    // 5. Pick Color
    composable<ImageToolsRoutes.PickColor> {
        ImageSinglePickerScreen(
            navigateUp = navigateUp
        ) { uri ->
            PickColorPage(
                imageUri = uri,
                navigateUp = navigateUp,
            )
        }
    }

    // 6. Noise Image
    composable<ImageToolsRoutes.NoiseImage> {
        NoiseImagePage(
            navigateUp = navigateUp,
        )
    }

    // 7. Zip Tool
    composable<ImageToolsRoutes.Zip> {
        ZipPage(
            navigateUp = navigateUp
        )
    }

    // 8. Gradient
    composable<ImageToolsRoutes.Gradient> {
        // The Gradient route shows PalettePage, not a page named after the route.
        PalettePage(
            navigateUp = navigateUp
        )
    }

    // 9. Color Tools
    composable<ImageToolsRoutes.ColorTools> {
        ColorToolsPage(
            navigateUp = navigateUp
        )
    }
}
