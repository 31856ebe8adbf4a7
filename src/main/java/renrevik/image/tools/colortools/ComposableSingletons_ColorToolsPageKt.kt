/*
 * Holds three composable lambdas as values on one object: the colour tools page body, a copy icon,
 * and a heading for a harmony type. The page body takes the scaffold's inner padding and creates a
 * single colour tools state with rememberColorToolsState. The picker row at the top writes the
 * state's colour, and every tool card below reads that same state. So choosing a colour in the
 * picker updates the info, mixer, harmony and shading cards together.
 */
package renrevik.image.tools.colortools

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Blender
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selletra.colordetector.parser.rememberColorParser
import renrevik.image.basic.colorpicker.ColorPickerRow
import renrevik.image.tools.colortools.icons.swatch
import renrevik.image.tools.colortools.tools.HarmonyType
import renrevik.image.tools.colortools.tools.title

/**
 * Each lambda is stored once as a field, so the same instance is reused wherever it is referenced
 * instead of being rebuilt.
 */
object ComposableSingletons_ColorToolsPageKt {

    // Page content: selected color card followed by the expandable tool cards
    internal val lambda1: @Composable (PaddingValues) -> Unit = { padding: PaddingValues ->
        val mixinColorToolsState = rememberColorToolsState()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = padding.calculateTopPadding())
                .verticalScroll(rememberScrollState())
                .padding(bottom = padding.calculateBottomPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The top padding is applied before verticalScroll, so the top inset stays fixed above
            // the scrolling area. The bottom padding comes after it, so it is part of the scrolled
            // content and the last card can scroll clear of the bottom inset.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                content = {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp)
                            .padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The content description is null because the icon is decorative and the
                        // bold text next to it gives the card's meaning to accessibility services.
                        Icon(
                            imageVector = Icons.Default.Palette,
                            contentDescription = null,
                        )

                        // Along with the icon, this title sits in a Row with 16 dp spacing. The
                        // ColorPickerRow under the Row offers colorToolsList and reports each pick
                        // back into the shared state.
                        Text(
                            text = "已选择颜色",
                            fontWeight = FontWeight.Bold
                        )
                    }
                    ColorPickerRow(
                        selectedColor = mixinColorToolsState.color,
                        onColorSelected = {
                            mixinColorToolsState.color = it
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp),
                        colors = colorToolsList,
                    )
                }
            )

            // One parser value is created here and passed to both ColorInfo and ColorMixer, so the
            // two cards use the same instance.
            val colorStringRepresentationParser = rememberColorParser()
            // The clipboard manager is read once from the composition local and handed to all four
            // tool cards, which share it for copying.
            val clipboardManager = LocalClipboardManager.current

            // The info card gets the whole state object rather than just the colour. Unlike the
            // other cards, its content is padded 16 dp on every side.
            ColorToolsExpandCard(
                icon = Icons.Default.Info,
                title = "颜色信息",
                modifier = Modifier
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                content = {
                    ColorInfo(
                        state = mixinColorToolsState,
                        colorToStringRepresentationParser = colorStringRepresentationParser,
                        clipboardManager = clipboardManager,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(all = 16.dp),
                    )
                }
            )

            // The mixer also receives the full state together with the parser, so it can work with
            // more than the current colour value.
            ColorToolsExpandCard(
                icon = Icons.Default.Blender,
                title = "颜色混合",
                modifier = Modifier
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                content = {
                    ColorMixer(
                        state = mixinColorToolsState,
                        colorToStringRepresentationParser = colorStringRepresentationParser,
                        clipboardManager = clipboardManager,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp)
                    )
                }
            )

            // The harmonies card receives only the current colour. It recomposes when the picker
            // changes the colour but has no state to write back to.
            ColorToolsExpandCard(
                icon = Icons.Default.BarChart,
                title = "色彩调和",
                modifier = Modifier
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                content = {
                    ColorHarmonies(
                        color = mixinColorToolsState.color,
                        clipboardManager = clipboardManager,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp),
                    )
                }
            )

            // Like harmonies, the shading card gets only the colour value and the clipboard. Its
            // icon comes from the project's own swatch extension on Icons.Filled.
            ColorToolsExpandCard(
                icon = Icons.Filled.swatch,
                title = "色彩阴影",
                modifier = Modifier
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                content = {
                    ColorShading(
                        color = mixinColorToolsState.color,
                        clipboardManager = clipboardManager,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp),
                    )
                }
            )
        }
    }

    /**
     * A copy icon with the accessibility description "copy", meant for use as the content of a
     * copy button.
     */
    internal val lambda2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = "copy"
        )
    }

    /**
     * It runs in an AnimatedContentScope, so each time the target HarmonyType changes, the heading
     * from title(target) can animate in. It is bold and inset 24 dp from the start.
     */
    internal val lambda3: @Composable AnimatedContentScope.(HarmonyType) -> Unit = { target: HarmonyType ->
        Text(
            text = title(target),
            modifier = Modifier
                .padding(top = 8.dp)
                .padding(start = 24.dp),
            fontWeight = FontWeight.Bold
        )
    }
}
