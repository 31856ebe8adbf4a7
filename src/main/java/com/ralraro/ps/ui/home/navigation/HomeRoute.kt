/*
 * Argument-free serializable route object that keys the home destination in homeGraph.
 */
package com.ralraro.ps.ui.home.navigation

import kotlinx.serialization.Serializable

@Serializable
object HomeRoute
