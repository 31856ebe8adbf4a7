/*
 * Closed set of overlay choices that CameraLine switches on; Off draws nothing.
 */
package renrevik.image.editor.camera.widget

sealed class GridState {
    data object Off : GridState()
    data object RuleOfThirds : GridState()
    data object GoldenRatio : GridState()
    data object Spiral : GridState()
}
