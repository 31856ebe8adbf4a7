/*
 * Sealed brush modes, each fixing the float range its adjustment value spans.
 */
package renrevik.image.editor.editor.widget.bottombar.menu

internal sealed class BrushType(val range: ClosedFloatingPointRange<Float> = 0f..1f) {

    object None : BrushType()

    object Size : BrushType(10f..100f)

    object Alpha : BrushType(0f..0.8f)

}
