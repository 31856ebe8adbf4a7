/*
 * Builds a Compose screen for the picture at imageUri: a comparison box, a horizontally scrolling
 * row of style thumbnails, and reset and save buttons, all driven by one AnimeState remembered for
 * that Uri. Tapping a thumbnail passes its AnimeStyle to state.anime. Reset and save call
 * state.reset and state.download, and are enabled only while state.hasTarget is true. The top-left
 * button and the system back gesture both set a local flag that opens a confirmation dialog, and
 * navigateUp is reached only through that dialog's onBack.
 */
package renrevik.image.aigc.ui

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.states.AnimeState
import renrevik.image.aigc.states.AnimeStyle
import renrevik.image.aigc.states.rememberAnimeState
import renrevik.image.aigc.widget.AImageContrastImageBox
import renrevik.image.basic.widget.EditingHandlerBackDialog

@Composable
fun AnimePage(imageUri: Uri, navigateUp: () -> Unit) {
    Scaffold(modifier = Modifier.fillMaxSize()) { paddingValues ->
        val backPressed = remember { mutableStateOf(false) }
        val state = rememberAnimeState(imageUri)

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart,
        ) {
            AnimeContent(
                modifier = Modifier.fillMaxSize(),
                state = state,
            )

            IconButton(
                onClick = { backPressed.value = true },
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(8.dp),
            ) { Text("返回") }
        }
        // Intercepts system back so it takes the same confirmation path as the on-screen button
        // instead of leaving the page at once.
        BackHandler { backPressed.value = true }
        if (backPressed.value) {
            // onDismiss clears the flag, which hides the dialog. onBack hands control to
            // navigateUp.
            EditingHandlerBackDialog(
                onBack = navigateUp,
                onDismiss = { backPressed.value = false }
            )
        }
        // Declared after the Box, so the confetti draws over the page content for as long as
        // state.downloaded stays true.
        if (state.downloaded) {
            ConfettiBox(modifier = Modifier.fillMaxSize())
        }
    }
}

@Composable
private fun AnimeContent(
    modifier: Modifier,
    state: AnimeState,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the comparison box all vertical space left after the two rows below
        // take their natural height.
        AImageContrastImageBox(
            state = state,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
        )
        // horizontalScroll comes before the 16dp horizontal padding, so that padding scrolls with
        // the thumbnails rather than staying as a fixed inset.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {

            // state::anime is bound to this state instance, so each thumbnail's click calls anime
            // on it with that thumbnail's style.
            state.animeStyles.forEach { animeStyle ->
                AnimeStyleItem(
                    style = animeStyle,
                    onClick = state::anime,
                    modifier = Modifier
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Button(
                onClick = { state.reset() },
                enabled = state.hasTarget,
            ) { Text("重置") }

            Button(
                onClick = { state.download() },
                enabled = state.hasTarget,
            ) { Text("保存") }
        }
    }

    // Placed outside the Column and shown according to state.processing. Dismissing writes
    // ProcessDialogStatus.Dismiss straight back into the state.
    ProcessDialog(
        status = state.processing,
        onDismiss = { state.processing = ProcessDialogStatus.Dismiss }
    )
}

@Composable
fun AnimeStyleItem(
    style: AnimeStyle,
    onClick: (AnimeStyle) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding is applied before clip and clickable, so the 4dp and 8dp margins are not tappable,
    // and the click ripple is clipped to the rounded shape.
    Column(
        modifier = modifier
            .padding(horizontal = 4.dp)
            .padding(vertical = 8.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable { onClick(style) },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Crop scales the image to fill the 60 by 80 dp frame and cuts off whatever overflows when
        // aspect ratios differ.
        Image(
            painter = painterResource(style.imageRes),
            contentDescription = null,
            modifier = Modifier
                .size(60.dp, 80.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop,
        )
        Text(
            text = style.style.value,
            modifier = Modifier.padding(top = 4.dp),
            fontSize = 10.sp
        )
    }
}
