/*
 * Turns a flow of cache file paths into a flow of bitmaps, decoding each path with
 * BitmapFactory.decodeFile as it arrives, in order.
 */
package renrevik.image.editor.filters.states

import android.graphics.Bitmap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RedoDecodingFlow(private val source: Flow<String>) : Flow<Bitmap> {
    override suspend fun collect(collector: FlowCollector<Bitmap>) {
        return source.collect(RedoDecodingCollector<String>(collector))
    }
}
