package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import android.net.Uri
import kotlinx.coroutines.flow.FlowCollector
import renrevik.image.basic.extension.downloadImage

class DownloadUriMapCollector(
    private val collector: FlowCollector<Uri>,
    private val state: ImageFiltersState,
) : FlowCollector<Bitmap> {
    override suspend fun emit(value: Bitmap) {
        // An exception from saving propagates and ends collection before any uri is emitted.
        val uri = state.context.downloadImage(value)
        collector.emit(uri)
    }
}
