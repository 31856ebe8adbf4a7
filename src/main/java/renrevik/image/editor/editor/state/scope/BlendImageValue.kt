/*
 * Holds a named blend image as thumbnail and full-image drawable resource ids.
 */
package renrevik.image.editor.editor.state.scope

import androidx.annotation.DrawableRes

data class BlendImageValue(
    val name:String,
    @DrawableRes val thumbRes:Int,
    @DrawableRes val imageRes:Int,
)
