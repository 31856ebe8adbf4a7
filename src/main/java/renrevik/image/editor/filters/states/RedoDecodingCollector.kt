package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.flow.FlowCollector

// Decodes each cached file path into a bitmap and passes it downstream.
class RedoDecodingCollector<T>(private val collector: FlowCollector<Bitmap>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Decodes synchronously in the collector's context and emits one bitmap for each path
        // received.
        val bitmap = BitmapFactory.decodeFile(value)
        collector.emit(bitmap)
    }
}
