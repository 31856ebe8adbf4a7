package renrevik.image.editor.filters.widget

/**
 * LazyListScope.items#contentType の既定値 (常に null)
 *
 */
internal object BlurEdgeModeNoKey : (Any?) -> Any? {

    /**
     * Ignores the item, so every item gets the same null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
