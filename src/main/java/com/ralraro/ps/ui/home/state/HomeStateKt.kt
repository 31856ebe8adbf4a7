/*
 * Creates a HomeState for the current Context and keeps it across recompositions.
 */
package com.ralraro.ps.ui.home.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberHomeState() = LocalContext.current.run { remember { HomeState(this) } }
