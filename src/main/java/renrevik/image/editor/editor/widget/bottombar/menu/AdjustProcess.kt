/*
 * Builds the adjustment menu as a composable that reads and writes all its state through an
 * AdjustStateScope. A slider for the current adjustment sits above a horizontally scrolling row
 * that holds a reset item followed by one item per entry in adjustFilterList. Picking an item
 * calls back into the scope, and the changed adjustIndex then drives both the highlight and the
 * slider's visibility.
 */
package renrevik.image.editor.editor.widget.bottombar.menu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.image.editor.editor.state.scope.AdjustStateScope
import renrevik.image.editor.editor.widget.basic.PickStateProcessItem

@Composable
fun AdjustProcess(
    modifier: Modifier,
    adjustState: AdjustStateScope,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // An adjustIndex of -1 hides the slider, and it animates in once any filter index is set.
        AnimatedVisibility(
            visible = adjustState.adjustIndex != -1
        ) {
            // The slider keeps no value of its own: it shows adjustValue within adjustValueRange
            // and sends each change to adjustChangeValue.
            RenrevikSlider(
                value = adjustState.adjustValue,
                onValueChange = adjustState::adjustChangeValue,
                modifier = Modifier.padding(16.dp),
                valueRange = adjustState.adjustValueRange
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The reset item is never shown as selected and sits outside adjustFilterList, so it
            // does not shift the filter indices below.
            PickStateProcessItem(
                modifier = Modifier,
                text = "重置",
                imageVector = Icons.Filled.RestartAlt,
                selected = false,
                onPick = adjustState::adjustReset
            )
            // Selection compares list indices. For example, picking the third filter calls
            // adjustChangeFilter(2), and that item is highlighted once adjustIndex equals 2.
            adjustState.adjustFilterList.forEachIndexed { i, filter ->
                PickStateProcessItem(
                    modifier = Modifier,
                    text = filter.name,
                    imageVector = filter.imageVector,
                    selected = i == adjustState.adjustIndex,
                    onPick = { adjustState.adjustChangeFilter(i) }
                )
            }
        }
    }
}
