/*
 * Names three fixed cutting grids; the private constructor allows no other row-column pairs.
 */
package renrevik.image.editor.cutting

sealed class CuttingStatus private constructor(val rows: Int, val columns: Int) {
    data object Four : CuttingStatus(2, 2)

    data object Six : CuttingStatus(2, 3)

    data object Nine : CuttingStatus(3, 3)
}
