/*
 * Builds window insets that carry only the top padding of the given PaddingValues; the other sides
 * stay zero.
 */
package renrevik.image.editor.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable

private class ImageFiltersWindowInsets(
    private val padding: PaddingValues
) {
    @Composable
    operator fun invoke(): WindowInsets {
        return WindowInsets(top = padding.calculateTopPadding())
    }
}
