/*
 * Gives each composition slot one AppState, built around the remembered nav controller.
 */
@file:JvmName("AppStateKt")

package com.ralraro.ps.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.compose.rememberNavController

@Composable
fun rememberAppState(): AppState {
    val navController = rememberNavController()
    return remember { AppState(navController) }
}
