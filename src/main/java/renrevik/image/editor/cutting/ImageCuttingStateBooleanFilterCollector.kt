/*
 * Forwards values from an upstream flow to the wrapped collector, deciding for each one.
 */
package renrevik.image.editor.cutting

import kotlinx.coroutines.flow.FlowCollector

// Passes on only false values.
class ImageCuttingStateBooleanFilterCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // A true value returns at once and never reaches downstream.
        if (!value) {
            collector.emit(value)
        }
    }

}
