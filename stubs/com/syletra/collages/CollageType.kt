/*
 * Stand-in for com.syletra.collages (a collage layout library that no registry serves): the
 * collage types for a number of images, each a list of cells in the unit square, and the row of
 * type thumbnails that picks one. Written from the app's callers.
 */
package com.syletra.collages

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import kotlin.math.ceil
import kotlin.math.sqrt

/** A layout of count cells, each a rectangle of the unit square. */
class CollageType(val name: String, val cells: List<Rect>) {
    val count: Int get() = cells.size

    override fun equals(other: Any?) = other is CollageType && other.name == name && other.cells == cells
    override fun hashCode() = name.hashCode() * 31 + cells.hashCode()

    companion object {
        val empty = CollageType("empty", emptyList())

        /** The layouts for count images: a grid, a row, a column and, from three, one large cell. */
        fun typesFor(count: Int): List<CollageType> {
            if (count <= 0) return emptyList()
            val types = mutableListOf(grid(count), strips(count, true), strips(count, false))
            if (count >= 3) {
                val rest = strips(count - 1, false).cells.map { Rect(0.5f + it.left / 2, it.top, 0.5f + it.right / 2, it.bottom) }
                types += CollageType("large", listOf(Rect(0f, 0f, 0.5f, 1f)) + rest)
            }
            return types
        }

        private fun strips(count: Int, horizontal: Boolean) = CollageType(
            if (horizontal) "row" else "column",
            List(count) { i ->
                if (horizontal) Rect(i / count.toFloat(), 0f, (i + 1) / count.toFloat(), 1f)
                else Rect(0f, i / count.toFloat(), 1f, (i + 1) / count.toFloat())
            }
        )

        private fun grid(count: Int): CollageType {
            val columns = ceil(sqrt(count.toFloat())).toInt()
            val rows = ceil(count / columns.toFloat()).toInt()
            val cells = mutableListOf<Rect>()
            for (row in 0 until rows) {
                // The last row's cells share its whole width.
                val inRow = minOf(columns, count - row * columns)
                for (column in 0 until inRow) {
                    cells += Rect(column / inRow.toFloat(), row / rows.toFloat(), (column + 1) / inRow.toFloat(), (row + 1) / rows.toFloat())
                }
            }
            return CollageType("grid", cells)
        }
    }
}

/**
 * A row of the types for count images, the selected one on selectedBackgroundColor. When the
 * selected type is not one for count, the first is selected.
 */
@Composable
fun CollageTypeSelection(
    count: Int,
    selectedCollageType: CollageType,
    onTypeSelected: (CollageType) -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape,
    collageContent: (Int) -> Modifier,
    selectedBackgroundColor: Color,
    contentPadding: PaddingValues,
) {
    val types = CollageType.typesFor(count)
    LaunchedEffect(count, selectedCollageType) {
        if (selectedCollageType !in types) types.firstOrNull()?.let(onTypeSelected)
    }
    val cellColor = MaterialTheme.colorScheme.primary
    LazyRow(
        modifier = modifier,
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        items(types) { type ->
            Canvas(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .clip(shape)
                    .background(if (type == selectedCollageType) selectedBackgroundColor else Color.Transparent)
                    .clickable { onTypeSelected(type) }
                    .padding(8.dp)
                    .then(collageContent(types.indexOf(type)))
            ) {
                type.cells.forEach { cell ->
                    drawRoundRect(
                        color = cellColor,
                        topLeft = Offset(cell.left * size.width + 2f, cell.top * size.height + 2f),
                        size = Size(cell.width * size.width - 4f, cell.height * size.height - 4f),
                        cornerRadius = CornerRadius(4f)
                    )
                }
            }
        }
    }
}
