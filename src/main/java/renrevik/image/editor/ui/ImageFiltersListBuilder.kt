/*
 * Wraps the filter list's content setup as a function object that takes a LazyListScope, so it can
 * be passed wherever a list-content lambda is expected. Invoking it hands the list scope to
 * ImageFiltersPageItemsBlock. The captured items, filter state, coroutine scope, sheet state and
 * type index go along with it unchanged.
 */
package renrevik.image.editor.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import renrevik.image.editor.filters.model.UiFilter
import renrevik.image.editor.filters.states.ImageFiltersState

private class ImageFiltersListBuilder(
    private val items: List<UiFilter<*>>,
    private val filtersState: ImageFiltersState,
    private val coroutineScope: CoroutineScope,
    private val sheetState: SheetState,
    private val filtersTypeIndex: MutableIntState
) : (LazyListScope) -> Unit {
    override fun invoke(it: LazyListScope) {
        ImageFiltersPageItemsBlock(
            items = items,
            filtersState = filtersState,
            coroutineScope = coroutineScope,
            sheetState = sheetState,
            filtersTypeIndex = filtersTypeIndex,
            it = it
        )
    }
}
