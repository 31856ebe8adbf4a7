/*
 * Creates one ImageStitchState per composition position with no keys, so the context captured on
 * first composition stays for its lifetime.
 */
@file:JvmName("ImageStitchStateKt")

package renrevik.image.editor.stitch

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * 图片拼接实例化
 *
 * */
@Composable
fun rememberImageStitchState(): ImageStitchState {
    val context = LocalContext.current
    return remember {
        ImageStitchState(context)
    }
}
