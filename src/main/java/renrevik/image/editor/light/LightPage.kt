/*
 * Paints the whole screen in a chosen color and lays a back button and a control card over it.
 * Both controls fade in and out together, driven by the state's showConfig flag, which a tap on
 * the surface flips. The color picker writes the state's lightColor, and the Box background reads
 * it. The slider goes through changeLight, so the window brightness and the slider value stay in
 * step. The Scaffold's insets are added to each control's 16dp margin so the controls stay clear
 * of the system bars.
 */
package renrevik.image.editor.light

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.image.basic.colorpicker.ColorPickerRow

@Composable
fun LightPage(
    navigateUp: () -> Unit
) = Scaffold(
    modifier = Modifier.fillMaxSize()
) { padding ->
    val state = rememberLightState()

    // Tapping the light surface toggles the controls
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = state.lightColor)
            .clickable(
                onClick = remember(state) { { state.showConfig = !state.showConfig } }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The back button is pinned to the top start corner. Its top offset is the Scaffold's top
        // inset plus 16dp, so with a 24dp status bar it sits 40dp from the edge.
        AnimatedVisibility(
            visible = state.showConfig,
            modifier = Modifier
                .align(alignment = Alignment.TopStart)
                .padding(start = 16.dp, top = padding.calculateTopPadding() + 16.dp),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            FilledIconButton(
                onClick = navigateUp
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "back"
                )
            }
        }
        // The card is pinned to the bottom center and spans the full width, less 16dp on each
        // side. Its bottom offset is the bottom inset plus 16dp, mirroring the back button's
        // offset at the top.
        AnimatedVisibility(
            visible = state.showConfig,
            modifier = Modifier
                .align(alignment = Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = padding.calculateBottomPadding() + 16.dp),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors()
            ) {
                // A picked color goes straight into state.lightColor, which recolors the Box
                // background on the next recomposition.
                ColorPickerRow(
                    value = state.lightColor,
                    onValueChange = remember(state) { { state.lightColor = it } },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    colors = lightDefaultColors
                )
                // The slider only offers values from 0.1 to 1. Values chosen here therefore never
                // set the window brightness below 0.1.
                RenrevikSlider(
                    value = state.light,
                    onValueChange = remember(state) { { state.changeLight(it) } },
                    valueRange = 0.1f.rangeTo(1f),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                )
            }
        }
    }
}
