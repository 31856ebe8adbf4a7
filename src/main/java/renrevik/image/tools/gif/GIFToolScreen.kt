/*
 * Hosts the GIF tool's three pages on one screen: a home page with two pickers, a frame grid for a
 * chosen GIF, and a settings page that turns chosen images into a GIF. The page shown is
 * state.status, which the pickers set. Both the top-bar back button and the system back gesture
 * return to Home, or call navigateUp when already on Home. The confetti flag lives here and is
 * passed down, so a sub-page's save callback can start the animation, which clears the flag when
 * it finishes.
 */
package renrevik.image.tools.gif

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Gif
import androidx.compose.material.icons.filled.HighQuality
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import kotlin.math.roundToInt
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.basic.widget.backIcon
import renrevik.image.tools.gif.states.rememberGIFToImagesState
import renrevik.image.tools.gif.states.rememberImageToGIFState
import renrevik.image.tools.widget.ImageToolsFeatureContent
import renrevik.image.tools.widget.ImageToolsSliderCard

/**
 * GIF 工具: GIF → images and images → GIF, chosen on its home page.
 */
@Composable
fun GIFToolScreen(
    navigateUp: () -> Unit
) {
    val state = rememberGIFToolState()
    // Remembered at screen level, so the flag outlives the sub-page that sets it when
    // AnimatedContent swaps pages.
    val showConfetti = remember { mutableStateOf(false) }
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        when (state.status) {
                            // Home is a single object compared by equality. The two tool statuses
                            // are types matched with is, and they carry the picked uris.
                            GIFToolStatus.Home -> "GIF 工具"
                            is GIFToolStatus.GIFToImages -> "GIF 转图片"
                            is GIFToolStatus.ImageToGIF -> "图片转 GIF"
                        }
                    )
                },
                navigationIcon = {
                    IconButton(onClick = {
                        if (state.status == GIFToolStatus.Home) navigateUp() else state.status = GIFToolStatus.Home
                    }) { backIcon() }
                }
            )
        }
    ) {
        // The content lambda switches on its own status parameter, not state.status, so a page
        // that is leaving during the transition keeps drawing what it showed.
        AnimatedContent(
            targetState = state.status,
            modifier = Modifier
                .fillMaxSize()
                .padding(top = it.calculateTopPadding()),
            label = "GIF tool"
        ) { status ->
            when (status) {
                GIFToolStatus.Home -> GIFToolHomeContent(state)
                is GIFToolStatus.GIFToImages -> GIFToImagesContent(status.uri, showConfetti)
                is GIFToolStatus.ImageToGIF -> ImageToGIFContent(status.uris, showConfetti)
            }
        }
    }
    // Follows the same rule as the top-bar back button; the two must change together to keep both
    // back paths alike.
    BackHandler {
        if (state.status == GIFToolStatus.Home) navigateUp()
        else state.status = GIFToolStatus.Home
    }
    // ConfettiBox is composed only while the flag is true. onFinished resets the flag so a later
    // save can play it again.
    if (showConfetti.value)
        ConfettiBox(
            modifier = Modifier.fillMaxSize(),
            onFinished = { showConfetti.value = false }
        )
}

@Composable
private fun GIFToolHomeContent(state: GIFToolState) {
    // GetContent gives null when the picker is cancelled, and the status then stays Home.
    val chooseGif = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { state.status = GIFToolStatus.GIFToImages(it) }
    }
    // A cancelled multi-pick returns an empty list, which leaves the page unchanged.
    val chooseImages = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) state.status = GIFToolStatus.ImageToGIF(uris)
    }
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The MIME type limits what the picker offers: only GIFs for this card, any image for the
        // second one.
        GIFToolCard(Icons.Filled.PhotoLibrary, "GIF 转图片", "将 GIF 的每一帧保存为图片") { chooseGif.launch("image/gif") }
        GIFToolCard(Icons.Filled.Gif, "图片转 GIF", "将多张图片制作为 GIF 动图") { chooseImages.launch("image/*") }
    }
}

@Composable
private fun GIFToolCard(icon: ImageVector, title: String, text: String, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        ImageToolsFeatureContent(icon, title, text)
    }
}

@Composable
private fun GIFToImagesContent(uri: Uri, showConfetti: MutableState<Boolean>) {
    val state = rememberGIFToImagesState(uri)
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f) gives the grid the height left over after the button, which keeps the button
        // at the bottom.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each cached frame path is passed to Coil's AsyncImage as its model and fitted inside
            // a square cell.
            items(state.imageCacheList) { path ->
                AsyncImage(
                    model = path,
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.aspectRatio(1f)
                )
            }
        }
        // The button stays disabled until state.canSave allows saving. The success callback raises
        // the screen's confetti flag.
        Button(
            onClick = { state.saveImages { showConfetti.value = true } },
            enabled = state.canSave,
            modifier = Modifier.fillMaxWidth().padding(16.dp).navigationBarsPadding()
        ) { Text("保存全部 ${state.imageCacheList.size} 帧") }
    }
    // Shows state.processing; dismissing writes ProcessDialogStatus.Dismiss back into the same
    // state.
    ProcessDialog(
        status = state.processing,
        onDismiss = { state.processing = ProcessDialogStatus.Dismiss }
    )
}

@Composable
private fun ImageToGIFContent(uris: List<Uri>, showConfetti: MutableState<Boolean>) {
    val state = rememberImageToGIFState(uris)
    // CreateDocument asks where to save the file. A null uri means the user cancelled, and nothing
    // is written.
    val createGif = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("image/gif")) { uri ->
        uri?.let { state.saveToUri(it) { showConfetti.value = true } }
    }
    val cardModifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(top = 16.dp)
    Column(modifier = Modifier.fillMaxSize()) {
        // The settings column scrolls within the weighted space, so the make button stays visible
        // below it.
        Column(modifier = Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState())) {
            Text("已选择 ${uris.size} 张图片", modifier = Modifier.padding(horizontal = 16.dp).padding(top = 16.dp))
            GIFSwitchCard("使用首张图片尺寸", state.useFirstFrameSize, cardModifier) { state.useFirstFrameSize = it }
            GIFSwitchCard("叠加帧", state.stack, cardModifier) { state.stack = it }
            GIFSwitchCard("渐变过渡", state.gradient, cardModifier) { state.gradient = it }
            // steps = 9 splits 0..10 into 11 stops, one per integer, and roundToInt snaps the
            // slider's float to one of them. A value of 0 is labelled 无限.
            ImageToolsSliderCard(
                icon = Icons.Filled.Repeat,
                title = "重复次数",
                value = state.repeatCount.toFloat(),
                valueText = if (state.repeatCount == 0) "无限" else state.repeatCount.toString(),
                onValueChange = { state.repeatCount = it.roundToInt() },
                range = 0f..10f,
                steps = 9,
                modifier = cardModifier
            )
            // 28 steps put a stop at every whole FPS from 1 to 30.
            ImageToolsSliderCard(
                icon = Icons.Filled.Speed,
                title = "帧率",
                value = state.frames.toFloat(),
                valueText = "${state.frames} FPS",
                onValueChange = { state.frames = it.roundToInt() },
                range = 1f..30f,
                steps = 28,
                modifier = cardModifier
            )
            // 18 steps give a stop at every integer from 1 to 20. The label clamps the shown
            // number to 1..20 whatever value state.quality holds.
            ImageToolsSliderCard(
                icon = Icons.Filled.HighQuality,
                title = "质量",
                value = state.quality.toFloat(),
                valueText = state.quality.coerceIn(1, 20).toString(),
                onValueChange = { state.quality = it.roundToInt() },
                range = 1f..20f,
                steps = 18,
                modifier = cardModifier
            )
        }
        // Suggests a file name built from the current time in milliseconds, then opens the save
        // dialog.
        Button(
            onClick = { createGif.launch("GIF_${System.currentTimeMillis()}.gif") },
            modifier = Modifier.fillMaxWidth().padding(16.dp).navigationBarsPadding()
        ) { Text("制作 GIF") }
    }
    ProcessDialog(
        status = state.processing,
        onDismiss = { state.processing = ProcessDialogStatus.Dismiss }
    )
}

@Composable
private fun GIFSwitchCard(title: String, checked: Boolean, modifier: Modifier, onCheckedChange: (Boolean) -> Unit) {
    Card(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the title take the free width, which pushes the switch to the end of
            // the row.
            Text(title, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Switch(checked = checked, onCheckedChange = onCheckedChange)
        }
    }
}
