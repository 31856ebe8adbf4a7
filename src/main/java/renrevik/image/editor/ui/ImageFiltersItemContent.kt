/*
 * Renders one row of the filter list by looking up the filter at the given index and showing it
 * through FilterSelectItem. The transformation lookup is bound to the same ImageFiltersState that
 * the row changes when clicked. A click first applies the filter to that state. It then hides the
 * filter sheet in a coroutine launched in the supplied scope, passing along the type index state.
 */
package renrevik.image.editor.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import renrevik.image.editor.filters.model.UiFilter
import renrevik.image.editor.filters.states.ImageFiltersState

private class ImageFiltersItemContent(
    private val items: List<UiFilter<*>>,
    private val filtersState: ImageFiltersState,
    private val coroutineScope: CoroutineScope,
    private val sheetState: SheetState,
    private val filtersTypeIndex: MutableIntState,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Throws if the index falls outside items, so the list must be sized from this same items
        // list.
        val filter = items[index]
        FilterSelectItem(
            filter = filter,
            filterToTransformation = filtersState::filterToTransformation,
            onClick = {
                filtersState.setFilter(filter)
                coroutineScope.launch {
                    sheetState.hideFilterSheet(filtersTypeIndex)
                }
            },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
