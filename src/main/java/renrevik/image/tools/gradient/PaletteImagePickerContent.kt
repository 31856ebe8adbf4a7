package renrevik.image.tools.gradient

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class PaletteImagePickerContent(
    private val imagePicker: ManagedActivityResultLauncher<String, Uri?>,
    private val state: GradientState,
) : @Composable AnimatedContentScope.(Boolean) -> Unit {
    @Composable
    override fun AnimatedContentScope.invoke(target: Boolean) {
        if (target) {
            // Remembered per launcher, so the click lambda stays the same across recompositions.
            val onClick = remember(imagePicker) {
                {
                    imagePicker.launch("image/*")
                    Unit
                }
            }
            TextButton(
                onClick = onClick,
                content = `ComposableSingletons$GradientPageKt`.lambda_4,
            )
        } else {
            val onClick = remember(state) {
                {
                    state.backgroundImageUri = null
                }
            }
            TextButton(
                onClick = onClick,
                content = `ComposableSingletons$GradientPageKt`.lambda_5,
            )
        }
    }
}
