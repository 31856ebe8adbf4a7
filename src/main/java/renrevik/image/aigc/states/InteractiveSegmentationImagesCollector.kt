/*
 * Second stage of the tap pipeline. For each point list it receives, it sends the current image
 * bytes and the points to the image service. It then decodes the reply and rescales it to the
 * stored image size before passing it downstream.
 */
package renrevik.image.aigc.states

import android.graphics.Bitmap
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.flow.FlowCollector
import renrevik.image.basic.extension.imageToByteArray
import renrevik.image.basic.extension.toBitmap

internal class InteractiveSegmentationImagesCollector(
    private val collector: FlowCollector<ImageBitmap>,
    private val state: LamaCleanerState
) : FlowCollector<SnapshotStateList<IntOffset>> {
    override suspend fun emit(value: SnapshotStateList<IntOffset>) {
        // The whole accumulated point list is sent on every call, not just the newest point, so
        // the result reflects every tap so far.
        val bitmap = state.imageService.interactiveSegmentation(
            state.imageBitmap.asAndroidBitmap().imageToByteArray(),
            value
        ).toBitmap()
        val size = state.imageSize
        // Scaling to state.imageSize gives the result the same dimensions as the image; the true
        // flag turns on filtering while scaling.
        val segmentBitmap =
            Bitmap.createScaledBitmap(bitmap, size.width, size.height, true).asImageBitmap()
        collector.emit(segmentBitmap)
    }
}
