/*
 * Shows a finished image full screen with Dismiss, Share and Back buttons beneath it, and a
 * confetti layer stacked over both. The image is loaded from downloadUri with Coil and fades in as
 * a Lottie animation's progress advances. The three callbacks go straight to the buttons, so the
 * caller decides what each one does.
 */
package renrevik.image.editor.widget

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import renrevik.common.basic.widget.ConfettiBox
import renrevik.image.editor.R
import renrevik.image.editor.editor.widget.extension.withTransparentBackground

@Composable
fun ProcessCelebrate(downloadUri: Uri, onDismiss: () -> Unit, onShare: () -> Unit, onBack: () -> Unit) {

    // The composition is never drawn here; only its progress is used. With the default single
    // play, progress runs from 0 to 1, so the image alpha is 0.5 when the animation is halfway
    // through.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.celebrate1))
    // The animation progress drives the fade-in of the image
    val progress by animateLottieCompositionAsState(composition = composition)


    // Children of this Box stack in declaration order, so the ConfettiBox declared last is drawn
    // above the image and buttons.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // weight(1f) gives this area all the height left after the button row. verticalScroll
            // lets a tall image scroll here instead of pushing the buttons off screen.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                contentAlignment = Alignment.Center
            ) {
                // FillWidth scales the image to the padded width, and its height follows the
                // aspect ratio. The alpha is applied after the clip, so the rounded corners fade
                // in with the image.
                AsyncImage(
                    model = downloadUri, contentDescription = "Image", modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp, vertical = 0.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .alpha(progress)
                        .withTransparentBackground(), contentScale = ContentScale.FillWidth
                )
            }

            // navigationBarsPadding keeps the buttons above the system navigation bar.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 16.dp)
                    .navigationBarsPadding(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Each callback is passed directly as the button's onClick.
                Button(onDismiss) {
                    Text("Dismiss")
                }
                Button(onShare) {
                    Text("Share")
                }
                Button(onBack) {
                    Text("Back")
                }
            }
        }

        // fillMaxSize makes the confetti layer cover the whole screen, the button row included.
        ConfettiBox(modifier = Modifier.fillMaxSize())
    }
}
