/*
 * Forwards each incoming size to the downstream collector unless it equals IntSize.Zero, so only
 * an exact 0x0 is dropped and 0x5 still passes.
 */
package renrevik.image.editor.cutting

import androidx.compose.ui.unit.IntSize

import kotlinx.coroutines.flow.FlowCollector

class `ImageCuttingStateOnRemembered2FilterCollector`(
    private val downstream: FlowCollector<IntSize>,
) : FlowCollector<IntSize> {
    override suspend fun emit(value: IntSize) {
        if (value != IntSize.Zero) {
            downstream.emit(value)
        }
    }
}
