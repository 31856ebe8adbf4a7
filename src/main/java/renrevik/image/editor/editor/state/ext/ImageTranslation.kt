package renrevik.image.editor.editor.state.ext

import androidx.compose.ui.geometry.Offset

//图片变换
data class ImageTranslation(
    //缩放
    val zoom: Float = 1f,
    //角度
    val angle: Float = 0f,
    //偏移
    val offset: Offset = Offset.Zero
)
