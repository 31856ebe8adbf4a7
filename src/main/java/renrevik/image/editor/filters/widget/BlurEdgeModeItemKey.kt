/*
 * Adapts a per-item key function to the index-based form by passing it the entry at that index.
 */
package renrevik.image.editor.filters.widget

import java.util.List

/**
 * LazyListScope.items#key 用シンボル
 *
 */
internal class BlurEdgeModeItemKey(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {

    /**
     * Compose needs the returned keys to be unique across the list.
     */
    override fun invoke(index: Int): Any = key(
        items[index]
    )
}
