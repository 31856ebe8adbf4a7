/*
 * Registers the image editor destinations on a navigation graph, one composable per
 * ImageEditorRoutes type. Most destinations wrap their page in ImageSinglePickerScreen, which
 * hands the chosen uri to the content lambda. The camera, frame, collages and light pages open
 * without a picker. The stitch destination holds its own list of picked images and animates from a
 * multi-picker to the stitch page.
 */
package renrevik.image.editor

import android.net.Uri
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import renrevik.image.basic.ImageMultiplePicker
import renrevik.image.basic.ImageSinglePickerScreen
import renrevik.image.editor.light.LightPage
import renrevik.image.editor.ui.CameraPage
import renrevik.image.editor.ui.ImageCollagesPage
import renrevik.image.editor.ui.ImageCuttingPage
import renrevik.image.editor.ui.ImageEditorPage
import renrevik.image.editor.ui.ImageFiltersPage
import renrevik.image.editor.ui.ImageFramePage
import renrevik.image.editor.ui.ImageResolutionPage
import renrevik.image.editor.ui.ImageStackPage
import renrevik.image.editor.ui.ImageStitchPage

/**
 * navigateUp is passed unchanged to every picker and page here and is the only callback they get
 * from this graph.
 */
fun NavGraphBuilder.imageEditorGraph(
  navigateUp: () -> Unit
) {

  composable<ImageEditorRoutes.Camera> {
    CameraPage(navigateUp)
  }

  composable<ImageEditorRoutes.Editor> {

    // toRoute decodes the typed route arguments from the back stack entry, so type and singlePage
    // come from the navigation call that opened this destination.
    val route = it.toRoute<ImageEditorRoutes.Editor>()

    ImageSinglePickerScreen(navigateUp) { uri ->

      ImageEditorPage(
        imageUri = uri,
        type = route.type,
        singlePage = route.singlePage,
        navigateUp = navigateUp
      )

    }

  }

  composable<ImageEditorRoutes.Cutting> {
    ImageSinglePickerScreen(navigateUp) { uri ->
      ImageCuttingPage(uri, navigateUp)
    }
  }

  composable<ImageEditorRoutes.Frame> {
    // The frame page receives frameId from the route and is shown directly, with no picker first.
    val id = it.toRoute<ImageEditorRoutes.Frame>().frameId

    ImageFramePage(id, navigateUp)
  }

  composable<ImageEditorRoutes.Resolution> {
    ImageSinglePickerScreen(navigateUp) { uri ->
      ImageResolutionPage(uri, navigateUp)
    }
  }

  composable<ImageEditorRoutes.Stacks> {
    ImageSinglePickerScreen(navigateUp) { uri ->
      ImageStackPage(imageUri = uri, navigateUp = navigateUp)
    }
  }

  // The incoming content slides in from a quarter of its width to the right while the outgoing one
  // slides a quarter to the left, both over 600 ms, with fades of 300 ms after a 100 ms delay.
  composable<ImageEditorRoutes.Stitch> {

    // remember keeps the list across recompositions, and because it is a state list, isEmpty()
    // below is observed and filling it switches the content.
    val images = remember { mutableStateListOf<Uri>() }

    // Show the multi-picker until images are chosen, then the stitch page
    AnimatedContent(
      targetState = images.isEmpty(),
      transitionSpec = {
        (
          slideInHorizontally(
            animationSpec = tween(
              durationMillis = 600,
              easing = CubicBezierEasing(0.48f, 0.19f, 0.05f, 1.03f)
            )
          ) { it / 4 } +
            fadeIn(tween(300, 100))
          ) togetherWith
          (
            slideOutHorizontally(
              animationSpec = tween(
                durationMillis = 600,
                easing = CubicBezierEasing(0.48f, 0.19f, 0.05f, 1.03f)
              )
            ) { -it / 4 } +
              fadeOut(tween(300, 100))
            )
      },
      label = "Image AIGC"
    ) { targetState ->
      if (targetState) {
        // Picked uris are appended with addAll. An empty selection leaves the list empty, so the
        // picker stays on screen.
        ImageMultiplePicker(
          navigateUp, { list ->
            images.addAll(list)
          },
          Modifier.fillMaxSize()
        )
      } else ImageStitchPage(
        navigateUp = navigateUp,
        imageUriList = images
      )
    }


  }

  composable<ImageEditorRoutes.Filters> {
    ImageSinglePickerScreen(navigateUp) { uri ->
      ImageFiltersPage(uri, navigateUp)
    }
  }

  composable<ImageEditorRoutes.Collages> {
    ImageCollagesPage(navigateUp)
  }

  composable<ImageEditorRoutes.Light> {
    LightPage(navigateUp)
  }

}
