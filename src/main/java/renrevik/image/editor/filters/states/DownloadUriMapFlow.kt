package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import android.net.Uri
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect re-collects the source, so every emitted bitmap is saved again.
 */
class DownloadUriMapFlow(
    private val source: Flow<Bitmap>,
    private val state: ImageFiltersState,
) : Flow<Uri> {
    override suspend fun collect(collector: FlowCollector<Uri>) {
        source.collect(DownloadUriMapCollector(collector, state))
    }
}
