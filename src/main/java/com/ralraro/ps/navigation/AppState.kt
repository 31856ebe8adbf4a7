/*
 * Wraps the navigation controller so screens navigate through one object. It also ties a coroutine
 * scope to the Compose remember lifecycle: the scope is created when the instance is remembered
 * and cancelled when it is forgotten or abandoned.
 */
package com.ralraro.ps.navigation

import androidx.compose.runtime.RememberObserver
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import renrevik.common.basic.route.TrialRoute
import renrevik.common.fundamental.BasicControlManager

class AppState(
    private val navController: NavHostController,
) : RememberObserver {

    private var rememberScope: CoroutineScope? = null

    fun navController(): NavHostController = navController

    override fun onRemembered() {
        // A repeated onRemembered call keeps the live scope rather than replacing it without
        // cancelling it.
        if (rememberScope != null) {
            return
        }
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    fun navigateUp() {
        navController.navigateUp()
    }

    fun <T : Any> navigate(route: T) {
        navController.navigate(route)
    }

    fun <T : TrialRoute> trialNavigate(route: T) {
        // The trial-route navigation extension is only in scope inside BasicControlManager.
        with(BasicControlManager) {
            navController.navigateToTrialRoute(route = route)
        }
    }

}
