/*
 * Lays out a head-shot editing screen: an image preview fills the space above a bottom panel that
 * holds tab buttons, a tool area and back/save actions. All editing state lives in
 * HeadEditorState. The composable reads its fields (headProcessingStatus, backgroundColor,
 * parameter) and writes back through assignments or calls (clothing, download), so the screen
 * recomposes as those values change. The selected tab decides, through AnimatedContent, whether a
 * background color picker or a clothing thumbnail strip is shown.
 */
package renrevik.image.aigc.headshot

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import renrevik.image.aigc.R
import renrevik.image.basic.colorpicker.ColorPickerRow
import renrevik.image.basic.colorpicker.DefaultsColorList

/**
 * imageBitmap and state are passed to HeadShotImage for the preview, and onBack is only invoked by
 * the back button in the bottom row.
 */
@Composable
fun HeadShotProcessingContent(
    imageBitmap: ImageBitmap,
    state: HeadEditorState,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the scaffold's top padding is applied here, because the bottom panel handles the lower
    // inset itself with navigationBarsPadding.
    Scaffold(modifier = modifier) { contentPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = contentPadding.calculateTopPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the preview whatever height is left once the bottom panel has been
            // measured, so the panel keeps its natural height and the image shrinks instead.
            HeadShotImage(
                imageBitmap,
                state,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )

            // The surface background spans the tabs, tools and action row, and
            // navigationBarsPadding keeps the buttons clear of the system navigation bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // Each entry of headProcessingList gets one button, in list order. A button
                    // counts as selected by equality with headProcessingStatus, so if the current
                    // status is not in the list, no button is shown bold.
                    state.headProcessingList.forEach { status ->
                        val selected = state.headProcessingStatus == status
                        // The selected tab is drawn light gray and bold, while the others are gray
                        // with the default weight (null).
                        val color = if (selected) Color.LightGray else Color.Gray
                        // Assigning the status here is what switches the tool area below, because
                        // AnimatedContent is keyed on this value.
                        TextButton(onClick = { state.headProcessingStatus = status }) {
                            Text(status.text, color = color, fontWeight = if (selected) FontWeight.Bold else null)
                        }
                    }
                }

                // Whenever headProcessingStatus changes, the old tool panel animates out and the
                // new one animates in; the when handles the Background and Clothing cases.
                AnimatedContent(state.headProcessingStatus, modifier = Modifier.fillMaxWidth()) { status ->
                    when (status) {
                        HeadProcessingStatus.Background -> {
                            // Colors from state.parameter come first, followed by
                            // DefaultsColorList, so two parameter colors would lead the row ahead
                            // of the defaults. Duplicates between the two lists are kept.
                            val list = state.parameter.backgroundColors + DefaultsColorList
                            // The picker shows state.backgroundColor as its current value and
                            // writes each pick straight back to it.
                            ColorPickerRow(
                                state.backgroundColor,
                                onValueChange = { state.backgroundColor = it },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 16.dp),
                                colors = list
                            )
                        }

                        HeadProcessingStatus.Clothing -> {
                            // The row is fixed at 80dp high. Each card fills that height, and
                            // aspectRatio 0.8 makes every card 64dp wide.
                            LazyRow(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(80.dp),
                                contentPadding = PaddingValues(horizontal = 16.dp),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                            ) {
                                // ClothingIds entries are drawable resource ids. Each id is used
                                // both to paint the thumbnail and as the argument to
                                // state.clothing when its card is tapped.
                                items(ClothingIds) {
                                    Card(
                                        onClick = { state.clothing(it) },
                                        modifier = Modifier
                                            .fillMaxHeight()
                                            .aspectRatio(0.8f),
                                        shape = RoundedCornerShape(4.dp)
                                    ) {
                                        // The 12dp top padding pushes the cropped thumbnail down
                                        // inside its card, leaving a strip of card above it.
                                        Image(
                                            painter = painterResource(it),
                                            contentDescription = null,
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .padding(top = 12.dp),
                                            contentScale = ContentScale.Crop,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // SpaceBetween puts the back button at the left edge and the save button at the
                // right.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(top = 16.dp)
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    IconButton(
                        onClick = onBack
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_return_ios),
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }

                    // The bound reference state::download is called with no arguments each time
                    // the save button is tapped.
                    IconButton(
                        onClick = state::download
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_save),
                            contentDescription = null,
                            tint = Color.Gray,
                        )
                    }
                }
            }

        }
    }
}
