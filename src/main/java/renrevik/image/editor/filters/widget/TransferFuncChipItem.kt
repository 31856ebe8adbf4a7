/*
 * Draws one InputChip per lazy list index for the TransferFunc choices; a chip shows as selected
 * when its entry equals the second element of value.
 */
package renrevik.image.editor.filters.widget

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.InputChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import java.util.List

import renrevik.image.editor.filters.params.TransferFunc

/**
 * LazyListScope.items#itemContent 用シンボル
 *
 */
internal class TransferFuncChipItem(
        private val items: List<*>,
        private val value: Triple<*, TransferFunc, *>,
        private val onValueChange: (TransferFunc) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Fails with ClassCastException if the entry at index is not a TransferFunc.
        val item = items[index] as TransferFunc
        InputChip(
                selected = item == value.second,
                onClick = remember(onValueChange, value, item) {
                    // Remembered, so the handler is rebuilt only when onValueChange, value or the
                    // entry changes.
                    TransferFuncChipClick(onValueChange, value, item)
                },
                label = {
                    TransferFuncChipLabel(item)
                },
        )
    }
}
