/*
 * Interface whose default methods manage a sticker overlay on the image being edited, while the
 * implementing class holds the actual state. initStickerList fills stickerList from assets once,
 * and stickerPick sets the chosen sticker. stickerTransformable and stickerChangeAlpha then adjust
 * its gesture transform and opacity. stickerCacheBitmap draws the sticker onto a copy of
 * currentBitmap, and stickerCancel returns every sticker field to its defaults.
 */
package renrevik.image.editor.editor.state.scope

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.rotate
import androidx.compose.ui.graphics.scale
import androidx.compose.ui.unit.IntSize

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import renrevik.image.editor.editor.state.ImageEditType
import renrevik.image.editor.editor.widget.extension.TranslationValue

import kotlin.math.max
import kotlin.math.roundToInt

interface StickerStateScope {

    var processType: ImageEditType

    val imageIntSize: IntSize

    var cropImageRect: Rect

    var currentBitmap: Bitmap

    var stickerTranslation: TranslationValue

    var stickerAlpha: Float

    val stickerList: MutableList<Bitmap>

    var currentSticker: Bitmap?

    val context: Context

    suspend fun initStickerList() {
        // Returns early once the list has entries, so calling this again does not append a second
        // set of decoded stickers.
        if (stickerList.isNotEmpty()) return

        // Assets are read and decoded on the IO dispatcher, and stickerList is also filled from
        // that thread.
        withContext(Dispatchers.IO) {
            val localStickerList = stickers.map {
                context.assets.open(it).use { stream -> BitmapFactory.decodeStream(stream) }
            }
            stickerList.addAll(localStickerList)
        }
    }

    fun stickerPick(bitmap: Bitmap) {
        currentSticker = bitmap
    }

    fun stickerTransformable(zoom: Float, rotation: Float, offset: Offset) {
        // Gestures build up over calls: zoom multiplies while rotation and offset add, so zoom
        // steps of 1.2 then 0.5 leave a zoom of 0.6.
        val (oldZoom, oldRotation, oldOffset) = stickerTranslation
        stickerTranslation = stickerTranslation.copy(
            zoom = oldZoom * zoom,
            angle = oldRotation + rotation,
            offset = oldOffset + offset
        )
    }

    fun stickerChangeAlpha(alpha: Float) {
        stickerAlpha = alpha
    }

    /**
     * Clears the sticker, transform and alpha, then switches back to plain Edit mode.
     */
    fun stickerCancel() {
        currentSticker = null
        stickerTranslation = TranslationValue()
        stickerAlpha = 1f
        processType = ImageEditType.Edit
    }

    fun stickerCacheBitmap(): Bitmap {
        // With no sticker chosen this returns currentBitmap itself rather than a copy.
        val sticker = currentSticker ?: return currentBitmap
        // A mutable ARGB_8888 copy is drawn on, so currentBitmap stays unchanged.
        val tempBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvasImage = tempBitmap.asImageBitmap()

        // This is the ratio of bitmap pixels to displayed width. For a 3000 px bitmap shown 1000
        // wide, the ratio is 3.0 and the sticker is 1000 * 0.3 * 3 = 900 px wide; a 200x100
        // sticker then gets a height of 450.
        val sizePercentToSource = canvasImage.width / imageIntSize.width.toFloat()
        val stickerWidth = imageIntSize.width * stickerWidthFraction * sizePercentToSource
        val stickerHeight = stickerWidth / sticker.width * sticker.height
        val (scale, rotation, offset) = stickerTranslation
        val canvas = Canvas(canvasImage)

        // Map the on-screen sticker offset onto the full-resolution bitmap
        val scaledOffset = offset * max(sizePercentToSource, canvasImage.height / imageIntSize.height.toFloat())
        // After the translate below, this local point lands on the bitmap centre, and rotation and
        // scale pivot around it.
        val point = Offset(canvasImage.width.toFloat() / 2, canvasImage.height.toFloat() / 2) - scaledOffset

        canvas.translate(scaledOffset.x, scaledOffset.y)
        canvas.rotate(rotation, point.x, point.y)
        canvas.scale(scale, scale, point.x, point.y)

        // This top-left corner centres the sticker at the bitmap centre in local canvas
        // coordinates.
        val pivot = Offset(canvasImage.width.toFloat() / 2 - stickerWidth / 2, canvasImage.height.toFloat() / 2 - stickerHeight / 2)

        val stickerBitmap = Bitmap.createScaledBitmap(sticker, stickerWidth.roundToInt(), stickerHeight.roundToInt(), true)

        // Opacity comes from the Paint alpha, so stickerAlpha 1f draws the sticker fully opaque.
        canvas.drawImage(image = stickerBitmap.asImageBitmap(), topLeftOffset = pivot, paint = Paint().apply { alpha = stickerAlpha })

        return canvasImage.asAndroidBitmap()
    }
}
