package renrevik.image.tools.noise

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * 最大图片大小（尺寸）
 */
const val MAX_IMAGE_SIZE = 134217712

/**
 * Built once per composition; a later context is not picked up.
 */
@Composable
fun rememberNoiseImageState(): NoiseImageState {
    val context = LocalContext.current
    return remember { NoiseImageState(context = context) }
}
