package renrevik.image.editor.editor.state.scope

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

@Keep
data class ImageSideValue(
    @DrawableRes val thumb: Int,
    @DrawableRes val topLeft: Int,
    @DrawableRes val top: Int,
    @DrawableRes val topRight: Int,
    @DrawableRes val right: Int,
    @DrawableRes val bottomRight: Int,
    @DrawableRes val bottom: Int,
    @DrawableRes val bottomLeft: Int,
    @DrawableRes val left: Int,
    val widthProRange: ClosedFloatingPointRange<Float> = 0.1f..0.25f,
)
