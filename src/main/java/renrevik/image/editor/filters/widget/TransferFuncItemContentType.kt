/*
 * Adapts a per-item contentType function to the index-based form by passing it the entry at that
 * index.
 */
package renrevik.image.editor.filters.widget

import java.util.List

/**
 * LazyListScope.items#contentType 用シンボル
 *
 */
internal class TransferFuncItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {

    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(
        items[index]
    )
}
