/*
 * Converts a filter of any type parameter into a Transformation over the provider's Image type.
 */
package renrevik.image.editor.filters.provider

import renrevik.image.editor.filters.basic.Transformation
import renrevik.image.editor.filters.params.Filter

interface FilterProvider<Image> {
    fun filterToTransformation(filter: Filter<*>): Transformation<Image>
}
