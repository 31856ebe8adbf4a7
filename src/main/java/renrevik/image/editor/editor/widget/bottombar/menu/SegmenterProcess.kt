/*
 * Renders the segmenter tool's bottom-bar controls and keeps no state of its own: every value it
 * shows or changes lives on one SegmenterStateScope. SegmenterProcess switches on
 * segmenterOpenBackground between two panes. The edit pane has undo and redo around three mode
 * buttons, plus a width slider that appears only in manual mode. The background pane lays out one
 * expandable group per entry of segmenterBackgroundShowValueList. A collapsed group shows a 2x2
 * preview, and an expanded one shows its individual colours or asset thumbnails. Taps flow back as
 * writes to scope fields or as calls to selfSegmenter and segmenterBackgroundPick, and selection
 * is drawn by comparing each group and child index with segmenterBackgroundValuePickPosition.
 */
package renrevik.image.editor.editor.widget.bottombar.menu

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.PanToolAlt
import androidx.compose.material.icons.outlined.Texture
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.image.editor.R
import renrevik.image.editor.editor.state.scope.SegmenterBackgroundPickPosition
import renrevik.image.editor.editor.state.scope.SegmenterBackgroundShowValue
import renrevik.image.editor.editor.state.scope.SegmenterStateScope
import renrevik.image.editor.editor.widget.basic.PickStateProcessItem
import renrevik.image.editor.editor.widget.basic.ProcessItem

@Composable
fun SegmenterProcess(
    modifier: Modifier = Modifier,
    scope: SegmenterStateScope
) {
    // The Boolean is the content key, so flipping segmenterOpenBackground animates between the two
    // panes. The background pane is always given its own fillMaxWidth modifier, and the caller's
    // modifier reaches only the edit pane.
    AnimatedContent(scope.segmenterOpenBackground, label = "Segmenter Process") {
        if (it) {
            SegmenterBackgroundProcess(
                Modifier.fillMaxWidth(),
                scope
            )
        } else {
            SegmenterNoneProcess(
                modifier,
                scope
            )
        }
    }
}

@Composable
private fun SegmenterNoneProcess(
    modifier: Modifier,
    scopeState: SegmenterStateScope
) {
    Column(
        modifier = modifier
    ) {
        AnimatedVisibility(
            scopeState.segmenterOpenManual,
        ) {
            // The width stays between 10 and 100. The first change of a drag raises
            // segmenterOpenWidthPreview and the finish callback lowers it, so the flag is up while
            // the user is dragging. The guard avoids rewriting the flag on every move.
            RenrevikSlider(
                scopeState.segmenterStoreWidth,
                { newValue ->
                    if (!scopeState.segmenterOpenWidthPreview) {
                        scopeState.segmenterOpenWidthPreview = true
                    }
                    scopeState.segmenterStoreWidth = newValue
                },
                modifier = Modifier.padding(16.dp),
                onValueChangeFinished = {
                    scopeState.segmenterOpenWidthPreview = false
                },
                valueRange = 10f..100f
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Undo moves segmenterLineIndex back by one. This widget does no bounds check of its
            // own, so it relies on segmenterAllowUndo disabling the button to guard the lower end.
            IconButton(
                onClick = {
                    scopeState.segmenterLineIndex = scopeState.segmenterLineIndex - 1
                },
                modifier = Modifier.padding(end = 16.dp),
                enabled = scopeState.segmenterAllowUndo
            ) {
                Icon(
                    painterResource(R.drawable.baseline_undo_24),
                    contentDescription = "undo",
                )
            }
            // The selected state mirrors segmenterUsed. The tap only calls selfSegmenter and never
            // sets that flag here, so the highlight changes only if the scope updates it.
            PickStateProcessItem(
                Modifier.padding(horizontal = 8.dp),
                "智能",
                Icons.Outlined.AutoAwesome,
                scopeState.segmenterUsed
            ) {
                scopeState.selfSegmenter()
            }
            // Toggles manual mode. The slider above is wrapped in AnimatedVisibility on the same
            // flag, so turning manual mode on also reveals the width slider.
            PickStateProcessItem(
                Modifier.padding(horizontal = 8.dp),
                "手动",
                Icons.Outlined.PanToolAlt,
                scopeState.segmenterOpenManual
            ) {
                scopeState.segmenterOpenManual = !scopeState.segmenterOpenManual
            }
            // Opening the background pane first switches manual mode off. When the user returns to
            // the edit pane, the slider is therefore hidden and the manual item is unselected.
            ProcessItem(
                Modifier.padding(horizontal = 8.dp),
                Icons.Outlined.Texture,
                "背景"
            ) {
                if (scopeState.segmenterOpenManual) {
                    scopeState.segmenterOpenManual = false
                }
                scopeState.segmenterOpenBackground = true
            }
            // Mirror of undo: it advances segmenterLineIndex by one and is guarded only by
            // segmenterAllowRedo.
            IconButton(
                onClick = {
                    scopeState.segmenterLineIndex = scopeState.segmenterLineIndex + 1
                },
                modifier = Modifier.padding(start = 16.dp),
                enabled = scopeState.segmenterAllowRedo
            ) {
                Icon(
                    painterResource(R.drawable.baseline_redo_24),
                    contentDescription = "redo",
                )
            }
        }
    }

}

@Composable
private fun SegmenterBackgroundProcess(
    modifier: Modifier,
    scopeState: SegmenterStateScope
) {
    Column(
        modifier = modifier
    ) {
        // The group strip is a fixed 50 dp tall and scrolls sideways, because expanded groups can
        // grow wider than the screen. Each group fills this height, so the square previews and
        // swatches take their size from it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .height(50.dp)
                .horizontalScroll(rememberScrollState()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // segmenterBackgroundValueShowPosition holds the one expanded group index, or -1 for
            // none. If group 0 is open and group 2 is tapped, the value becomes 2 and group 0
            // collapses; tapping group 2 again passes false and resets it to -1. Child taps are
            // forwarded together with the group index, so the scope receives both coordinates.
            scopeState.segmenterBackgroundShowValueList.forEachIndexed { index, value ->
                SegmenterBackgroundValueRow(
                    Modifier
                        .fillMaxHeight()
                        .padding(start = 8.dp),
                    index == scopeState.segmenterBackgroundValueShowPosition,
                    index,
                    scopeState.segmenterBackgroundValuePickPosition,
                    value,
                    {
                        if (it) {
                            scopeState.segmenterBackgroundValueShowPosition = index
                        } else {
                            scopeState.segmenterBackgroundValueShowPosition = -1
                        }
                    },
                    { sonPosition ->
                        scopeState.segmenterBackgroundPick(index, sonPosition)
                    }
                )
            }
        }
    }
}

/**
 * A circle swatch with a white ring sits above a small caption. Clip comes before clickable, so
 * the press ripple stays inside the rounded corners. The trailing 16 dp padding lies inside the
 * clickable area and enlarges the touch target.
 */
@Composable
private fun SegmenterBackgroundPickItem(
    modifier: Modifier,
    color: Color,
    text: String,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(
                enabled = true,
                onClick = onClick
            )
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .background(color, CircleShape)
                .border(2.dp, Color.White, CircleShape)
                .size(24.dp)
        )
        Text(
            text,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 16.dp)
        )
    }
}

/**
 * position is the stored pick shared by every group, while index is this group's place in the
 * list; a child is selected only when both sides match.
 */
@Composable
private fun SegmenterBackgroundValueRow(
    modifier: Modifier,
    isShowChild: Boolean,
    index: Int,
    position: SegmenterBackgroundPickPosition,
    value: SegmenterBackgroundShowValue,
    onStateChange: (Boolean) -> Unit,
    onPick: (sonPosition: Int) -> Unit,
) {
    // animateContentSize smooths the width change as the children appear or disappear when
    // isShowChild flips.
    Row(
        modifier = modifier
            .animateContentSize(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The header tap always requests the opposite of the current state, so the same tap both
        // opens and closes this group.
        SegmenterBackgroundValueStateItem(
            Modifier
                .fillMaxHeight()
                .padding(start = 8.dp),
            isShowChild,
            value,
            onPick = {
                onStateChange(!isShowChild)
            }
        )
        if (isShowChild) {
            // Each child is highlighted only when both the group and child indices match the
            // stored pick. For example, a pick with typePosition 1 and sonPosition 3 outlines only
            // the fourth child of group 1, even though other groups may also have a child at index
            // 3.
            when(value){
                is SegmenterBackgroundShowValue.SolidColor -> {
                    value.colors.forEachIndexed { sonIndex, color ->
                        ColorStateBox(
                            color,
                            isPicked = {
                                index == position.typePosition && sonIndex == position.sonPosition
                            }
                        ) {
                            onPick(sonIndex)
                        }
                    }
                }
                is SegmenterBackgroundShowValue.UseImage -> {
                    value.values.forEachIndexed { sonIndex, it ->
                        val basic = value.basic
                        // The URL is plain concatenation of basic and thumb onto the asset scheme.
                        // Any separator between folder and file name therefore has to be part of
                        // basic or thumb itself.
                        ImageStateBox(
                            "file:///android_asset/${basic}${it.thumb}",
                            isPick = {
                                index == position.typePosition && sonIndex == position.sonPosition
                            }
                        ) {
                            onPick(sonIndex)
                        }
                    }
                }
            }
            // A thin vertical divider closes an expanded group and is drawn only while its
            // children are shown.
            Box(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .height(30.dp)
                    .width(2.dp)
                    .background(Color.DarkGray, RoundedCornerShape(4.dp))
            )
        }
    }
}

@Composable
private fun SegmenterBackgroundValueStateItem(
    modifier: Modifier,
    isShowChild: Boolean,
    value: SegmenterBackgroundShowValue,
    onPick: () -> Unit

) {
    // The context is read here, outside AnimatedContent, to feed the ImageRequest builders of the
    // collapsed image preview.
    val context = LocalContext.current
    AnimatedContent(isShowChild, label = "SegmenterBackgroundValueStateItem") { state ->
        if (state) {
            // The expanded state shows a fixed selected-pack drawable instead of the preview. The
            // drawable is square, and tapping it collapses the group through onPick.
            Image(
                painterResource(R.drawable.icon_background_pack_selected),
                contentDescription = "Pack",
                modifier = modifier.aspectRatio(1f).clickable(
                    onClick = onPick
                ),
                contentScale = ContentScale.FillBounds
            )
        } else {
            // The collapsed state draws a 2x2 preview grid on a dark rounded tile. The clickable
            // comes after the 4 dp padding, so that outer ring of the tile does not respond to
            // taps.
            Column(
                modifier = modifier
                    .aspectRatio(1f)
                    .background(
                        Color.DarkGray,
                        RoundedCornerShape(4.dp)
                    )
                    .padding(4.dp)
                    .clickable(
                        onClick = onPick
                    )
            ) {
                when (value) {
                    is SegmenterBackgroundShowValue.SolidColor -> {
                        // The preview uses the last four colours in reverse order: top-left is the
                        // last, top-right the second-last, and the bottom row the third- and
                        // fourth-last. With six colours this reads indices 5, 4, 3 and 2, so a
                        // colour group needs at least four colours.
                        val colors = value.colors
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .padding(bottom = 2.dp),
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .padding(end = 2.dp)
                                    .aspectRatio(1f)
                                    .background(colors[(colors.size - 1)])
                            )
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .padding(start = 2.dp)
                                    .aspectRatio(1f)
                                    .background(colors[(colors.size - 2)])
                            )
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .padding(top = 2.dp),
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .padding(end = 2.dp)
                                    .aspectRatio(1f)
                                    .background(colors[(colors.size - 3)])
                            )
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .padding(start = 2.dp)
                                    .aspectRatio(1f)
                                    .background(colors[(colors.size - 4)])
                            )
                        }
                    }

                    is SegmenterBackgroundShowValue.UseImage -> {
                        // Unlike the colour case, the image preview takes the first four entries
                        // in reading order, indices 0 to 3, so an image group also needs at least
                        // four values. Each cell shares its row by weight instead of being forced
                        // square.
                        val values = value.values
                        val basic = value.basic
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .padding(bottom = 2.dp),
                        ) {
                            AsyncImage(
                                model = ImageRequest.Builder(context)
                                    .data("file:///android_asset/${basic}${values[0].thumb}")
                                    .build(),
                                contentDescription = "Image",
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .weight(1f)
                                    .padding(end = 2.dp)
                            )
                            AsyncImage(
                                model = ImageRequest.Builder(context)
                                    .data("file:///android_asset/${basic}${values[1].thumb}")
                                    .build(),
                                contentDescription = "Image",
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .weight(1f)
                                    .padding(start = 2.dp)
                            )
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .padding(top = 2.dp),
                        ) {
                            AsyncImage(
                                model = ImageRequest.Builder(context)
                                    .data("file:///android_asset/${basic}${values[2].thumb}")
                                    .build(),
                                contentDescription = "Image",
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .weight(1f)
                                    .padding(end = 2.dp)

                            )
                            AsyncImage(
                                model = ImageRequest.Builder(context)
                                    .data("file:///android_asset/${basic}${values[3].thumb}")
                                    .build(),
                                contentDescription = "Image",
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .weight(1f)
                                    .padding(start = 2.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * isPicked is passed as a lambda and is called once, while the modifier below is being built.
 */
@Composable
private fun ColorStateBox(
    color: Color,
    isPicked: () -> Boolean,
    onClick: () -> Unit,
) {
    // Both branches apply the same outer and inner padding and differ only by the border between
    // them. Selecting a swatch therefore draws a 1 dp white outline in that gap without moving or
    // resizing anything in the row.
    val modifier = if (isPicked()) {
        Modifier
            .fillMaxHeight()
            .padding(start = 4.dp)
            .aspectRatio(1f)
            .border(1.dp, Color.White, RoundedCornerShape(4.dp))
            .padding(4.dp)
    } else {
        Modifier
            .fillMaxHeight()
            .padding(start = 4.dp)
            .aspectRatio(1f)
            .padding(4.dp)
    }
    Box(
        modifier
    ) {
        // The clickable sits on the inner swatch, so only the coloured square takes taps, not the
        // padded ring around it.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(1f)
                .background(
                    color,
                    RoundedCornerShape(4.dp)
                )
                .clickable(
                    onClick = onClick
                )
        )
    }
}

/**
 * Image counterpart of ColorStateBox: thumb is a complete model URL loaded by Coil. The selection
 * outline uses the same padding layout, so picking an image does not shift the row.
 */
@Composable
fun ImageStateBox(
    thumb: String,
    isPick: () -> Boolean,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    val modifier = if (isPick()) {
        Modifier
            .fillMaxHeight()
            .padding(start = 4.dp)
            .aspectRatio(1f)
            .border(1.dp, Color.White, RoundedCornerShape(4.dp))
            .padding(4.dp)
    } else {
        Modifier
            .fillMaxHeight()
            .padding(start = 4.dp)
            .aspectRatio(1f)
            .padding(4.dp)
    }
    Box(
        modifier = modifier
    ) {
        // Clip precedes clickable, so both the image and its press ripple keep the 4 dp rounded
        // corners.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(thumb)
                .build(),
            contentDescription = "Image",
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(1f)
                .clip(
                    RoundedCornerShape(4.dp)
                )
                .clickable(
                    onClick = onClick
                )
        )
    }
}
