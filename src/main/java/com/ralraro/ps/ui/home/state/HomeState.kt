/*
 * Holds the home screen's frame list and fills it once the state enters composition. Compose
 * drives it as a RememberObserver: onRemembered starts a scope that reads every frame on the IO
 * dispatcher and appends the frames on Main. onForgotten or onAbandoned cancels that scope.
 */
package com.ralraro.ps.ui.home.state

import android.content.Context
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrevik.image.editor.frame.entity.ImageFrameArgs
import renrevik.image.editor.frame.entity.obtainAllFrames

class HomeState
    constructor(
        private val context: Context,
    ) : RememberObserver {
        // Non-null only from onRemembered until the state is forgotten or abandoned, so it also
        // marks that a load has started.
        private var rememberScope: CoroutineScope? = null

        val frameList = mutableStateListOf<ImageFrameArgs>()

        override fun onAbandoned() {
            rememberScope?.cancel()
            rememberScope = null
        }

        override fun onForgotten() {
            rememberScope?.cancel()
            rememberScope = null
        }

        override fun onRemembered() {
            if (rememberScope != null) return

            val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            rememberScope = scope

            scope.launch {
                val list = context.obtainAllFrames()
                withContext(Dispatchers.Main) {
                    list.let {
                        frameList.addAll(it)
                    }
                }
            }
        }
    }
