/*
 * Lists the selectable watermark fonts and provides a composable that creates a WatermarkState
 * once, bound to the current context and an image URI.
 */
package renrevik.image.tools.watermark

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import renrevik.image.basic.R

/**
 * Each entry pairs a bundled font resource with its display label.
 */
val fontTypeList = listOf(
    FontTypeValue(R.font.fzsjt, "宋简体"),
    FontTypeValue(R.font.cuqianjianti, "方正粗倩简体"),
    FontTypeValue(R.font.cuyuanjianti, "方正粗圆简体"),
    FontTypeValue(R.font.fangzhengcuhuoyi, "方正粗活意简体"),
    FontTypeValue(R.font.feifanjianti, "方正非凡简体"),
    FontTypeValue(R.font.hupojianti, "方正琥珀简体"),
    FontTypeValue(R.font.jiangnanqingren, "江南情人"),
    FontTypeValue(R.font.jianzhijianti, "方正剪纸简体"),
    FontTypeValue(R.font.katongjianti, "方正卡通简体"),
    FontTypeValue(R.font.fzxbsjt, "方正小标宋简体"),
    FontTypeValue(R.font.fzshjt, "方正水黑简体"),
    FontTypeValue(R.font.fzskjt, "方正尚酷简体"),
    FontTypeValue(R.font.fzxs, "方正像素")
)

/**
 * 记住水印状态
 */
@Composable
fun rememberWatermarkState(
    imageUri: Uri
): WatermarkState {
    val context = LocalContext.current
    // remember has no keys, so a later imageUri or context is ignored; the state from the first
    // composition is kept while this call stays in composition.
    return remember { WatermarkState(context = context, imageUri = imageUri) }
}
