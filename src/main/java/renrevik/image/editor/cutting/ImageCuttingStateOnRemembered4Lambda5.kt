/*
 * Returns the remembered size unchanged, and the rotation flag has no effect on the result.
 */
package renrevik.image.editor.cutting

import androidx.compose.ui.unit.IntSize

@Suppress("ClassNaming")
private class `ImageCuttingStateOnRemembered4Lambda5` : suspend (Boolean, IntSize) -> IntSize {
    override suspend fun invoke(
        rotation: Boolean,
        remembered: IntSize,
    ): IntSize = remembered
}
