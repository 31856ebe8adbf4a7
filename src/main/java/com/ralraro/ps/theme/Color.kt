/*
 * Color constants that Theme.kt plugs into its dark color scheme. backgroundColor and surfaceColor
 * hold the same value, so changing only one splits them.
 */
package com.ralraro.ps.theme

import androidx.compose.ui.graphics.Color

val primaryColor = Color(0xFFDBC66E)

val secondaryColor = Color(0xFFD1C6A1)

val tertiaryColor = Color(0xFFA9D0B3)

val backgroundColor = Color(0xFF15130B)

val onSecondaryContainerColor = Color(0xFFEEE2BC)

val surfaceColor = Color(0xFF15130B)

val surfaceContainerHighestColor = Color(0xFF38352B)

val onSurfaceVariantColor = Color(0xFFCDC6B4)

val surfaceContainerHighColor = Color(0xFF2D2A21)

val secondaryContainerColor = Color(0xFF4E472A)
