/*
 * Turns a per-filter key function into an index-based one by looking up the filter at that index.
 */
package renrevik.image.editor.ui

import renrevik.image.editor.filters.model.UiFilter

private class ImageFiltersItemKey(
    private val key: (UiFilter<*>) -> Any,
    private val items: List<UiFilter<*>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
