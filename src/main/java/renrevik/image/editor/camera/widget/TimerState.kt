/*
 * Closed set of timer choices: off, three seconds or ten seconds.
 */
package renrevik.image.editor.camera.widget

sealed class TimerState {
    data object Off : TimerState()
    data object ThreeSeconds : TimerState()
    data object TenSeconds : TimerState()
}
