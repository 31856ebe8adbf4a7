/*
 * Holds a tap position as two floats and emits it to a collector as an Offset on each emitTo call.
 */
package renrevik.image.aigc.states

import androidx.compose.ui.geometry.Offset

import kotlinx.coroutines.flow.FlowCollector

internal class TapOffsetEmitter(
    private val x: Float,
    private val y: Float,
) {

    suspend fun emitTo(collector: FlowCollector<Offset>) {
        collector.emit(Offset(x, y))
    }
}
