/*
 * Wraps content in MaterialTheme with a fixed dark color scheme and the shared Typography. The
 * scheme is built from the Color.kt constants, and no light scheme or system setting is consulted.
 */
package com.ralraro.ps.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Any color role not named here keeps darkColorScheme's default.
 */
private val DarkColorScheme =
    darkColorScheme(
        primary = primaryColor,
        secondary = secondaryColor,
        secondaryContainer = secondaryContainerColor,
        onSecondaryContainer = onSecondaryContainerColor,
        tertiary = tertiaryColor,
        background = backgroundColor,
        surface = surfaceColor,
        onSurfaceVariant = onSurfaceVariantColor,
        surfaceContainerHigh = surfaceContainerHighColor,
        surfaceContainerHighest = surfaceContainerHighestColor,
    )

@Composable
fun OmniuspsTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = Typography,
        content = content
    )
}
