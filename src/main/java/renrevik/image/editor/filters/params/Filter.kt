package renrevik.image.editor.filters.params

/**
 * A filter's parameters: value is what the user adjusts (a Float, or Unit when there is nothing
 * to adjust).
 */
interface Filter<Value> {
    val value: Value
}
