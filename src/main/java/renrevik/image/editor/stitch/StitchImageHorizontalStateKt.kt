package renrevik.image.editor.stitch

import android.net.Uri
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalDensity

/**
 * 创建横向图片拼接状态对象
 *
 * @param imageUriList 图片URI列表，用于加载和拼接图片
 * @param height 传给每个横向图片状态的尺寸参数
 * @param spacing 传给拼接状态对象的参数
 * @return 返回一个StitchImageHorizontalState对象，用于管理图片拼接的状态
 */
@Composable
fun rememberStitchImageHorizontalState(
    imageUriList: List<Uri>,
    height: Int,
    spacing: Int
): StitchImageHorizontalState {
    // 根据提供的图片URI列表，创建对应的水平图片状态列表
    val horizontalImageStateList = imageUriList.map { imageUri ->
        rememberHorizontalImageState(imageUri, height)
    }
    // 获取当前Composable函数的密度信息
    val density = LocalDensity.current
    // 获取当前Composable函数的协程作用域
    val animateScope = rememberCoroutineScope()
    // 创建并记住一个滚动状态，初始值为0
    val scrollState = rememberScrollState(0)
    // 通过remember函数创建水平图片拼接状态对象，只在首次组合时创建
    return remember {
        // 返回创建的StitchImageHorizontalState对象
        StitchImageHorizontalState(
            horizontalImageStateList,
            spacing,
            density,
            scrollState,
            animateScope
        )
    }
}
