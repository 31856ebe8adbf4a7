/*
 * Models the two kinds of watermark, text or image, as a sealed interface, so a when over them can
 * cover both cases; each kind carries a lazily built Default.
 */
package renrevik.image.tools.watermark

import android.graphics.Color
import android.net.Uri

sealed interface WatermarkingType {

    data class Text(
        val color: Int,
        val style: Int,
        val size: Float,
        val font: Int,
        val backgroundColor: Int,
        val text: String
    ) : WatermarkingType {

        companion object {

            /**
             * Created on first access and reused afterwards: black text on a transparent
             * background, size 0.1f, style and font 0.
             */
            val Default: Text by lazy {
                Text(
                    color = Color.BLACK,
                    style = 0,
                    size = 0.1f,
                    font = 0,
                    backgroundColor = Color.TRANSPARENT,
                    text = "添加水印"
                )
            }
        }
    }

    data class Image(
        val imageData: Uri? = null,
        val size: Float
    ) : WatermarkingType {

        companion object {

            val Default: Image by lazy {
                Image(
                    imageData = null,
                    size = 0.1f
                )
            }
        }
    }
}
