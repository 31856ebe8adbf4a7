/*
 * Holds six composable lambdas, each passing an image Uri and a no-argument callback straight
 * through to one image-processing page. Because they are properties of an object, each lambda is
 * created once, on first access, and that same instance is reused every time it is read.
 */
package renrevik.image.aigc

import android.net.Uri
import androidx.compose.runtime.Composable
import renrevik.image.aigc.ui.AnimePage
import renrevik.image.aigc.ui.DeOldifyPage
import renrevik.image.aigc.ui.FaceRestorationPage
import renrevik.image.aigc.ui.LamaCleanerPage
import renrevik.image.aigc.ui.RemoveBackgroundPage
import renrevik.image.aigc.ui.SuperResolutionPage

// Page contents for the destinations of the image AIGC graph, each taking the image and a navigation callback
@Suppress("ClassName", "ObjectPropertyName")
internal object `ComposableSingletons$ImageAigcGraphKt` {
  val `lambda-1`: @Composable (Uri, () -> Unit) -> Unit = { image, nav ->
    AnimePage(image, nav)
  }

  val `lambda-2`: @Composable (Uri, () -> Unit) -> Unit = { image, nav ->
    DeOldifyPage(image, nav)
  }

  val `lambda-3`: @Composable (Uri, () -> Unit) -> Unit = { image, nav ->
    FaceRestorationPage(image, nav)
  }

  val `lambda-4`: @Composable (Uri, () -> Unit) -> Unit = { image, nav ->
    LamaCleanerPage(image, nav)
  }

  val `lambda-5`: @Composable (Uri, () -> Unit) -> Unit = { image, nav ->
    RemoveBackgroundPage(image, nav)
  }

  val `lambda-6`: @Composable (Uri, () -> Unit) -> Unit = { image, nav ->
    SuperResolutionPage(image, nav)
  }
}
