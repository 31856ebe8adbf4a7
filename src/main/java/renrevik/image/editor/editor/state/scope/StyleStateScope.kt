/*
 * Interface that adds style transfer to the edit state. A prediction model turns the chosen style
 * image into a bottleneck tensor, and a transfer model applies that tensor to currentBitmap. The
 * result goes into styleBitmap, which styleCacheBitmap returns, while stylePredictIndex records
 * the chosen style, with -1 meaning none.
 */
package renrevik.image.editor.editor.state.scope

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import kotlinx.coroutines.launch

import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.editor.editor.state.ImageEditBasicScope
import renrevik.image.editor.editor.state.ImageEditType
import renrevik.image.editor.ml.PredictFloat16
import renrevik.image.editor.ml.TransferFloat16

import org.tensorflow.lite.support.image.TensorImage

interface StyleStateScope : ImageEditBasicScope {

    val stylePredict: PredictFloat16
    val styleTransfer: TransferFloat16

    var stylePredictIndex: Int
    val stylePredictList: List<Int>

    fun styleCacheBitmap(): Bitmap {
        return styleBitmap
    }

    fun styleCancel() {
        stylePredictIndex = -1
        processType = ImageEditType.Edit
    }

    fun stylePick(index: Int) {
        // Picks are ignored while a style run is still in progress.
        if (processing == ProcessDialogStatus.Processing) return

        // An index outside styleList, such as -1, clears the selection and shows currentBitmap
        // again.
        val styleRes = styleList.getOrNull(index) ?: run {
            stylePredictIndex = -1
            styleBitmap = currentBitmap

            return
        }
        stylePredictIndex = index

        // If rememberScope is null, no model runs even though stylePredictIndex was already set.
        rememberScope?.launch {
            processing = ProcessDialogStatus.Processing
            val bitmap = BitmapFactory.decodeResource(context.resources, styleRes)
            val outputs = stylePredict.process(TensorImage.fromBitmap(bitmap))
            val styledBitmap = styleTransfer
                .process(TensorImage.fromBitmap(currentBitmap), outputs.styleBottleneckAsTensorBuffer)
                .styledImageAsTensorImage
                .bitmap
            // The result is scaled so that styleBitmap matches currentBitmap's dimensions whatever
            // size the model returns.
            styleBitmap = Bitmap.createScaledBitmap(styledBitmap, currentBitmap.width, currentBitmap.height, true)
            processing = ProcessDialogStatus.Dismiss
        }
    }
}
