/*
 * Lists ID photo formats by category. A scrollable tab row selects an index into
 * HeadShotParameterDistinguishList, and the list below resolves each id of that category through
 * HeadShotParameterUtils to show its name and its millimetre and pixel sizes. Tapping a row passes
 * the resolved format's id to navigateToEditor.
 */
package renrevik.image.aigc.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.aigc.headshot.utils.HeadShotParameterDistinguishList
import renrevik.image.aigc.headshot.utils.HeadShotParameterUtils

/**
 * The ID photo formats by category; tapping one opens the editor for it.
 */
@Composable
fun HeadShotListPage(onBackPress: () -> Unit, navigateToEditor: (Int) -> Unit) {
    // Plain remember, so the chosen tab goes back to the first category when the page leaves the
    // composition and returns.
    var category by remember { mutableIntStateOf(0) }
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = { RenrevikTopBar("证件照", onBackPress) }) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            PrimaryScrollableTabRow(selectedTabIndex = category) {
                HeadShotParameterDistinguishList.forEachIndexed { index, distinguish ->
                    Tab(selected = index == category, onClick = { category = index }, text = { Text(distinguish.name) })
                }
            }
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Reading category here makes the list follow the selected tab; the rows are that
                // category's ids, in its order.
                items(HeadShotParameterDistinguishList[category].parameterIds) { id ->
                    val parameter = HeadShotParameterUtils.getHeadShotParameterById(id)
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { navigateToEditor(parameter.id) }
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                    ) {
                        Text(parameter.name, style = MaterialTheme.typography.titleMedium)
                        // Sizes are shown width by height, millimetres first and then pixels, each
                        // value as its own toString prints it.
                        Text(
                            "${parameter.mmSize.width}×${parameter.mmSize.height}mm · ${parameter.pxSize.width}×${parameter.pxSize.height}px",
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // A divider follows each row, the last one included.
                    HorizontalDivider()
                }
            }
        }
    }
}
