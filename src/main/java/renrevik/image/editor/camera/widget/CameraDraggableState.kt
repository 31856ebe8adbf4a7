/*
 * Turns drags into plain delta callbacks: dispatchRawDelta and dragBy inside drag both forward
 * pixels unchanged to onDelta. The MutatorMutex lets a new drag of equal or higher priority cancel
 * a running one, so only one block drags at a time.
 */
package renrevik.image.editor.camera.widget

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableState
import kotlinx.coroutines.coroutineScope

/**
 * The camera sliders' drag state: every drag delta goes to onDelta.
 */
class CameraDraggableState(private val onDelta: (Float) -> Unit) : DraggableState {
    private val dragScope = object : DragScope {
        override fun dragBy(pixels: Float) = onDelta(pixels)
    }
    private val mutex = MutatorMutex()

    override suspend fun drag(dragPriority: MutatePriority, block: suspend DragScope.() -> Unit) = coroutineScope {
        mutex.mutateWith(dragScope, dragPriority, block)
    }

    override fun dispatchRawDelta(delta: Float) = onDelta(delta)
}
