/*
 * Holds the state of the editable text overlay and renders it into the edited image. The change
 * methods replace whole values: style edits copy TextFamilyValue, and gesture edits rebuild
 * TranslationValue from its zoom, rotation and offset parts. textCacheBitmap reads all of this
 * state at once, so text, style, transform, textBoxSize and imageIntSize must be current before it
 * runs. It draws onto a copy of currentBitmap and returns that copy without assigning it.
 */
package renrevik.image.editor.editor.state.scope

import android.graphics.Bitmap
import androidx.annotation.FontRes
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.rotate
import androidx.compose.ui.graphics.scale
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextPainter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import renrevik.image.editor.editor.state.ImageEditType
import renrevik.image.editor.editor.widget.extension.TranslationValue

interface TextStateScope {

    var currentText: String

    var textFamilyValue: TextFamilyValue

    var textTranslationValue: TranslationValue

    val textZoom: Float

    var textBoxSize: IntSize

    val imageIntSize: IntSize

    var currentBitmap: Bitmap

    var processType: ImageEditType

    var textMeasurer: TextMeasurer

    fun textChange(text: String) {
        currentText = text
    }

    fun textFontChange(@FontRes fontRes: Int) {
        textFamilyValue = textFamilyValue.copy(fontRes = fontRes)
    }

    fun textColorChange(color: Color) {
        textFamilyValue = textFamilyValue.copy(color = color)
    }

    fun textBackgroundColorChange(color: Color) {
        textFamilyValue = textFamilyValue.copy(backgroundColor = color)
    }

    /**
     * Sets the zoom to an absolute value and keeps the current rotation and offset.
     */
    fun textZoom(zoom: Float) {
        val (_, rotation, offset) = textTranslationValue
        textTranslationValue = textTranslationValue.copy(zoom, rotation, offset)
    }

    /**
     * Gesture values are deltas on top of the stored transform: zoom multiplies, while rotation
     * and offset add. A stored zoom of 1.5 followed by a pinch of 2 stores 3.
     */
    fun textTransformable(zoom: Float, rotation: Float, offset: Offset) {
        //需要加上自身的
        val (textZoom, textRotation, textOffset) = textTranslationValue
        textTranslationValue =
            textTranslationValue.copy(textZoom * zoom, textRotation + rotation, textOffset + offset)
    }

    fun textBoxSizeUpdate(size: IntSize) {
        textBoxSize = size
    }

    /**
     * Restores every overlay default so the next text session starts fresh, and leaves text mode
     * by setting processType back to Edit.
     */
    fun textCancel() {
        currentText = ""
        textTranslationValue = TranslationValue()
        textFamilyValue = TextFamilyValue()
        processType = ImageEditType.Edit
    }

    fun textCacheBitmap(): Bitmap {
        // Blank text draws nothing, so the original bitmap itself is returned, not a copy.
        if (currentText.isBlank()) {
            return currentBitmap
        }

        // The copy must be mutable because the Canvas draws into it, and currentBitmap stays
        // untouched.
        val currentImageBitmap = currentBitmap.copy(
            /* config = */ Bitmap.Config.ARGB_8888,
            /* isMutable = */ true
        ).asImageBitmap()

        val canvas = Canvas(currentImageBitmap)

        // Ratio of bitmap pixels to displayed image width. Offsets, box size, font size and corner
        // radius are all multiplied by it. For example, a 2000 px bitmap shown 1000 wide gives 2,
        // so the 24 sp default becomes 48 sp. imageIntSize width must be nonzero.
        val scaleTime = currentImageBitmap.width / imageIntSize.width.toFloat()

        val textLayoutResult = textMeasurer.measure(
            text = currentText,
            style = TextStyle(
                color = textFamilyValue.color,
                fontFamily = FontFamily(Font(textFamilyValue.fontRes)),
                fontSize = textProcessDefSp * scaleTime,
            ),
        )

        // 缩放操作的是中心点，所以需要将原始绘制的中心点移动到原始图片中心点
        // 将图片中心点移动到Bitmap的原点，我们再进行缩放旋转移动，最后在移动到以BoxSize为中心
        val originSize = Offset(currentImageBitmap.width / 2.0f, currentImageBitmap.height / 2.0f)
        val textSize = textLayoutResult.size.toSize()
        // Translating by this puts the text center on the bitmap center, so the local origin
        // becomes the text's top-left corner.
        val originOffset = originSize - textSize.center

        canvas.translate(originOffset.x, originOffset.y)

        //先缩放旋转再移动
        val (textZoom, textRotation, textOffset) = textTranslationValue
        val transOffset = textOffset * scaleTime
        canvas.translate(transOffset.x, transOffset.y)

        // The pivot for rotation and zoom is the bitmap center in the translated coordinates,
        // which equals the text center minus transOffset.
        val scaleCenterOffset = originSize - (transOffset + originOffset)
        canvas.apply {
            rotate(
                degrees = textRotation,
                pivotY = scaleCenterOffset.y,
                pivotX = scaleCenterOffset.x
            )
            scale(
                sx = textZoom,
                sy = textZoom,
                pivotX = scaleCenterOffset.x,
                pivotY = scaleCenterOffset.y
            )
        }

        // move to center
        val currentBoxRect =
            Rect(Offset.Zero, Size(textBoxSize.width * scaleTime, textBoxSize.height * scaleTime))
        // Shifts the scaled box so its center matches the text center, so a box larger than the
        // text pads it evenly.
        val centerOffsetRect =
            currentBoxRect.translate(Offset.Zero - (currentBoxRect.center - textSize.center))

        Paint().apply {
            color = textFamilyValue.backgroundColor
        }.let {
            // The background is drawn before the text so the text sits on top, and both pass
            // through the same rotated, scaled canvas.
            canvas.drawRoundRect(
                left = centerOffsetRect.left,
                top = centerOffsetRect.top,
                right = centerOffsetRect.right,
                bottom = centerOffsetRect.bottom,
                radiusX = textProcessBackgroundRadius * scaleTime,
                radiusY = textProcessBackgroundRadius * scaleTime,
                paint = it
            )
        }

        TextPainter.paint(canvas, textLayoutResult)

        return currentImageBitmap.asAndroidBitmap()
    }
}
