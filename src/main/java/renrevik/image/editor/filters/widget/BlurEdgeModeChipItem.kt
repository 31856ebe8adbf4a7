/*
 * Draws one InputChip per lazy list index for the BlurEdgeMode choices; a chip shows as selected
 * when its entry equals the third element of value.
 */
package renrevik.image.editor.filters.widget

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.InputChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import java.util.List

import renrevik.image.editor.filters.params.BlurEdgeMode

/**
 * LazyListScope.items#itemContent 用シンボル
 *
 */
internal class BlurEdgeModeChipItem(
        private val items: List<*>,
        private val value: Triple<*, *, BlurEdgeMode>,
        private val onValueChange: (BlurEdgeMode) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Fails with ClassCastException if the entry at index is not a BlurEdgeMode.
        val item = items[index] as BlurEdgeMode
        InputChip(
                selected = item == value.third,
                onClick = remember(onValueChange, value, item) {
                    // Remembered, so the handler is rebuilt only when onValueChange, value or the
                    // entry changes.
                    BlurEdgeModeChipClick(onValueChange, value, item)
                },
                label = {
                    BlurEdgeModeChipLabel(item)
                },
        )
    }
}
