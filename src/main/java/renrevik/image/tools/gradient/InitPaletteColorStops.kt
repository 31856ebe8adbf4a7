/*
 * Seeds three colour stops at offsets 0, 0.5 and 1, each blending a colour-scheme role with its
 * container colour at 0.5. It does this only when the state has no stops, so existing stops are
 * kept.
 */
package renrevik.image.tools.gradient

import androidx.compose.material3.ColorScheme

internal suspend fun initPaletteColorStops(
    state: GradientState,
    scheme: ColorScheme,
) {
    if (state.colorStops.isEmpty()) {
        state.addColorStop(
            0f to scheme.primary.blend(scheme.primaryContainer, 0.5f),
        )
        state.addColorStop(
            0.5f to scheme.secondary.blend(scheme.secondaryContainer, 0.5f),
        )
        state.addColorStop(
            1f to scheme.tertiary.blend(scheme.tertiaryContainer, 0.5f),
        )
    }
}
