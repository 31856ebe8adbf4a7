package renrevik.image.editor.stitch

import android.net.Uri
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalDensity

/**
 * 创建并记住一个用于纵向图片拼接的状态对象
 *
 * 此Composable函数用于将一组图片URI转换为一个垂直图片拼接的状态对象，
 * 该状态对象将用于管理图片的拼接操作。
 *
 * @param imageUriList 图片URI的列表，用于指定需要拼接的图片
 * @param height 传给每个纵向图片状态的尺寸参数
 * @return 返回一个 [StitchImageVerticalState] 状态对象，该对象将用于图片拼接操作
 */
@Composable
fun rememberStitchImageVerticalState(
    imageUriList: List<Uri>,
    height: Int
): StitchImageVerticalState {
    // 将图片URI列表转换为对应的垂直图片状态列表
    val horizontalImageStateList =
        imageUriList.map { imageUri -> rememberVerticalImageState(imageUri, height) }

    // 获取当前的密度信息，用于图片的缩放和绘制
    val density = LocalDensity.current
    // 获取当前的动画作用域，用于图片拼接操作中的动画处理
    val animateScope = rememberCoroutineScope()
    // 创建并记住滚动状态，初始值为0
    val scrollState = rememberScrollState(0)

    // 使用remember函数创建并记住状态对象，只在首次组合时创建
    return remember {
        // 创建并返回一个新的StitchImageVerticalState对象
        StitchImageVerticalState(
            horizontalImageStateList,
            density,
            scrollState,
            animateScope
        )
    }
}
