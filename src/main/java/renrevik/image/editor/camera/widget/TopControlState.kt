/*
 * Closed set of top-control modes: Normal plus one each for grid, flash and timer.
 */
package renrevik.image.editor.camera.widget

sealed class TopControlState {
    data object Normal : TopControlState()
    data object Grid : TopControlState()
    data object Flash : TopControlState()
    data object Timer : TopControlState()
}
