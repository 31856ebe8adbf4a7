/*
 * Builds the image-collage editor screen with Jetpack Compose, driven by a single
 * ImageCollagesState from rememberImageCollagesState. While no images are chosen, a multi-image
 * picker is shown; once images are picked, the screen animates to a BottomSheetScaffold whose
 * sheet holds the collage settings and whose body comes from pageBodyContent. Every setting
 * control reads from and writes directly to fields or update methods of the shared state, so the
 * body and the sheet stay in step through Compose state. A successful download raises a flag on
 * that state, which shows a confetti overlay until it clears the flag again.
 */
package renrevik.image.editor.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.FormatColorFill
import androidx.compose.material.icons.filled.FormatLineSpacing
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.RoundedCorner
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.syletra.collages.CollageTypeSelection
import kotlin.math.abs
import kotlinx.coroutines.launch
import renrevik.common.basic.extension.clearFocusOnKeyboardDismiss
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.image.basic.ImageMultiplePicker
import renrevik.image.basic.colorpicker.ColorPickerRow
import renrevik.image.editor.collages.DomainAspectRatio
import renrevik.image.editor.collages.ImageCollagesState
import renrevik.image.editor.collages.rememberImageCollagesState

/**
 * Entry composable for the page. navigateUp is called only from the picker, and only when no
 * images have been chosen yet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImageCollagesPage(navigateUp: () -> Unit) {
    val imageCollagesState = rememberImageCollagesState()

    // Decides which of the two screens AnimatedContent shows. It starts true only when the state
    // holds no image URIs, so a state that already has images opens straight into the editor.
    val openImagePicker = remember {
        mutableStateOf(value = imageCollagesState.imageUris == null)
    }

    // The sheet state is hoisted here because SheetContent's arrow button needs the same instance
    // to expand or collapse the sheet that the scaffold shows.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberStandardBottomSheetState(
            // The sheet may never be hidden
            confirmValueChange = {
                it != SheetValue.Hidden
            }
        )
    )

    // Both directions use the same transition. The new screen slides in from a quarter of its
    // width to the right, and the old one slides out a quarter of its width to the left. For a
    // 1080 px wide screen, that means entering at +270 px and leaving towards -270 px. Each fade
    // lasts 300 ms and starts after a 100 ms delay, overlapping the 600 ms slide.
    AnimatedContent(
        targetState = openImagePicker.value,
        transitionSpec = {
            slideInHorizontally(
                animationSpec = tween(
                    durationMillis = 600,
                    easing = CubicBezierEasing(0.48f, 0.19f, 0.05f, 1.03f)
                )
            ) { initialOffset ->
                initialOffset / 4
            } + fadeIn(animationSpec = tween(300, 100)) togetherWith slideOutHorizontally(
                animationSpec = tween(
                    durationMillis = 600,
                    easing = CubicBezierEasing(0.48f, 0.19f, 0.05f, 1.03f)
                )
            ) { targetOffset ->
                -targetOffset / 4
            } + fadeOut(animationSpec = tween(300, 100))
        },
        label = "image picker"
    ) { value ->
        if (value) {
            // Asks for between 2 and 10 images. Both callbacks are remembered so the picker gets
            // stable lambdas across recompositions.
            ImageMultiplePicker(
                navigateUp = remember(imageCollagesState, navigateUp) {
                    {
                        // Back from the picker has two outcomes. With no images picked yet there
                        // is no editor to return to, so it leaves the page. Otherwise it drops
                        // back to the existing collage.
                        if (imageCollagesState.imageUris == null) {
                            navigateUp()
                        } else {
                            openImagePicker.value = false
                        }
                    }
                },
                onPick = remember(imageCollagesState) {
                    { uris: List<Uri> ->
                        imageCollagesState.updateImageUris(uris)
                        // The URIs are stored before the flag flips. That way the editor composes
                        // with the new images already in place.
                        openImagePicker.value = false
                    }
                },
                minCount = 2,
                maxCount = 10
            )
        } else {
            // The collapsed sheet height adds the navigation-bar bottom inset to 80 dp, so the
            // sheet's app bar stays fully above the system bar. With a 24 dp inset, for example,
            // the peek height is 104 dp.
            BottomSheetScaffold(
                modifier = Modifier.fillMaxSize(),
                scaffoldState = scaffoldState,
                sheetPeekHeight = 80.dp + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding(),
                sheetShape = RectangleShape,
                sheetDragHandle = null,
                sheetContent = {
                    SheetContent(
                        imageCollagesState = imageCollagesState,
                        scaffoldState = scaffoldState
                    )
                },
                containerColor = MaterialTheme.colorScheme.background,
                content = {
                    pageBodyContent(navigateUp, imageCollagesState)
                }
            )
        }
    }

    // Drawn after AnimatedContent so the confetti sits on top of whichever screen is showing.
    if (imageCollagesState.downloadSuccess) {
        ConfettiBox(
            modifier = Modifier.fillMaxSize(),
            onFinished = remember(imageCollagesState) {
                {
                    // Clearing the flag removes the overlay when the animation ends, which lets a
                    // later successful download set it again and replay the confetti.
                    imageCollagesState.downloadSuccess = false
                }
            }
        )
    }
}

/**
 * Settings sheet. Each control writes straight into imageCollagesState, and the scroll column lets
 * the sheet hold more controls than fit on screen.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
private fun SheetContent(
    imageCollagesState: ImageCollagesState,
    scaffoldState: BottomSheetScaffoldState,
    modifier: Modifier = Modifier
) {

    // Sheet expand and collapse calls are suspend functions, so the click handler needs a
    // coroutine scope tied to this composition.
    val scope = rememberCoroutineScope()

    Column(
        modifier = modifier
    ) {
        BottomAppBar(
            actions = {
                IconButton(
                    onClick = {
                        scope.launch {
                            // Toggles based on the settled sheet value: a fully expanded sheet
                            // goes back to the peek height, and any other value expands it. Hidden
                            // never occurs here because the sheet state rejects it.
                            if (scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded) {
                                scaffoldState.bottomSheetState.partialExpand()
                            } else {
                                scaffoldState.bottomSheetState.expand()
                            }
                        }
                    },
                    content = {
                        Icon(
                            imageVector = Icons.Filled.KeyboardArrowUp,
                            contentDescription = null
                        )
                    }
                )
            },
            floatingActionButton = {
                IconButton(
                    onClick = imageCollagesState::download,
                    content = {
                        Icon(
                            imageVector = Icons.Filled.Download,
                            contentDescription = null
                        )
                    }
                )
            },
            containerColor = MaterialTheme.colorScheme.surface
        )
        HorizontalDivider()
        // Only this inner column scrolls. The app bar above stays fixed in the peek area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
        ) {
            Spacer(Modifier.fillMaxWidth().height(16.dp))
            Text(
                text = "拼贴画类型",
                fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            // The type selector needs a count even before images exist, so a null URI list is
            // treated as 0 images.
            val imageCount = imageCollagesState.imageUris?.size ?: 0
            // The current type is read from state, and selections go through updateCollageType
            // rather than a direct field write.
            CollageTypeSelection(
                count = imageCount,
                selectedCollageType = imageCollagesState.collageType,
                onTypeSelected = imageCollagesState::updateCollageType,
                modifier = Modifier.fillMaxWidth().height(100.dp),
                shape = RoundedCornerShape(12.dp),
                collageContent = { Modifier },
                selectedBackgroundColor = MaterialTheme.colorScheme.secondaryContainer,
                contentPadding = PaddingValues(16.dp)
            )
            Row(
                modifier = Modifier.padding(start = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Filled.FormatColorFill,
                    contentDescription = null
                )
                Text(
                    text = "背景色",
                    fontWeight = FontWeight.Bold
                )
            }
            // The picked colour is written directly to the state's backgroundColor.
            ColorPickerRow(
                value = imageCollagesState.backgroundColor,
                onValueChange = { imageCollagesState.backgroundColor = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
            )
            Text(
                text = "纵横比",
                fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            // FlowRow wraps the ratio chips onto as many lines as the width needs.
            FlowRow(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Builds one chip for every entry of defaultList except Free and Original. A chip
                // shows as selected when it equals the state's current aspectRatio. The click
                // lambda is remembered per ratio, so each chip keeps a stable handler.
                DomainAspectRatio.defaultList.minus(setOf(DomainAspectRatio.Free, DomainAspectRatio.Original)).forEach { ratio ->
                    InputChip(
                        label = {
                            Text(text = ratio.toString())
                        },
                        selected = ratio == imageCollagesState.aspectRatio,
                        onClick = remember(imageCollagesState, ratio) {
                            { imageCollagesState.aspectRatio = ratio }
                        }
                    )
                }
            }
            // The width and height fields appear only while the current ratio is a Custom
            // instance. When they are hidden, their content leaves composition, which resets the
            // remembered text below.
            AnimatedVisibility(
                visible = imageCollagesState.aspectRatio is DomainAspectRatio.Custom,
                modifier = Modifier.fillMaxWidth()
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy((8).dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The raw field text is kept separately from the numeric ratio so that partial
                    // input such as "1." or an empty field displays as typed. Because the remember
                    // has no keys, the text is seeded only when these fields first appear. It is
                    // taken from the ratio at that moment.
                    val widthState = remember {
                        mutableStateOf(imageCollagesState.aspectRatio.widthProportion.toString())
                    }
                    val heightState = remember {
                        mutableStateOf(imageCollagesState.aspectRatio.heightProportion.toString())
                    }

                    // Every edit stores the text, then parses it, falling back to 0f when it does
                    // not parse, and takes the absolute value. Typing "-3" therefore sets a width
                    // of 3. Clearing the field sets a width of 0 until the keyboard is dismissed.
                    OutlinedTextField(
                        value = widthState.value,
                        onValueChange = {
                            widthState.value = it
                            val value = it.toFloatOrNull() ?: 0f
                            val old = imageCollagesState.aspectRatio
                            if (old is DomainAspectRatio.Custom) {
                                // copy keeps the current height proportion and changes only the
                                // width. This happens only while the ratio is Custom.
                                imageCollagesState.aspectRatio = old.copy(widthProportion = abs(value))
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .clearFocusOnKeyboardDismiss {
                                // When the keyboard closes on an empty width field, the text
                                // resets to "1" and a fresh Custom ratio is built. Its height is
                                // parsed from the other field, or 1f if that does not parse. Its
                                // width is left to Custom's default.
                                if (widthState.value.isEmpty()) {
                                    widthState.value = "1"
                                    imageCollagesState.aspectRatio =
                                        DomainAspectRatio.Custom(
                                            heightProportion = heightState.value.toFloatOrNull() ?: 1f
                                        )
                                }
                            },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        shape = RoundedCornerShape(8.dp),
                        label = {
                            Text("宽度")
                        }
                    )

                    // Mirrors the width field: the text is stored, unparsable input becomes 0f,
                    // and the absolute value is written only while the ratio is Custom.
                    OutlinedTextField(
                        value = heightState.value,
                        onValueChange = {
                            heightState.value = it
                            val value = it.toFloatOrNull() ?: 0f
                            val old = imageCollagesState.aspectRatio
                            if (old is DomainAspectRatio.Custom) {
                                // copy keeps the current width proportion and replaces only the
                                // height.
                                imageCollagesState.aspectRatio = old.copy(heightProportion = abs(value))
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .clearFocusOnKeyboardDismiss {
                                // Same reset rule as the width field. The height text becomes "1",
                                // and the width is taken from the width field's text, or 1f if
                                // that does not parse.
                                if (heightState.value.isEmpty()) {
                                    heightState.value = "1"
                                    imageCollagesState.aspectRatio =
                                        DomainAspectRatio.Custom(
                                            widthProportion = widthState.value.toFloatOrNull() ?: 1f
                                        )
                                }
                            },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        shape = RoundedCornerShape(8.dp),
                        label = {
                            Text("高度")
                        }
                    )
                }
            }
            // Header for the spacing slider. The weighted spacer pushes the current value to the
            // row's right edge.
            Row(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Filled.FormatLineSpacing,
                    contentDescription = null
                )
                Text(
                    text = "间距",
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.weight(1f))
                // The value is shown with two decimals, so 12.3456 appears as 12.35. The separator
                // follows the default locale.
                Text(
                    text = "%.2f".format(imageCollagesState.spacing)
                )
            }
            // Spacing is limited by the slider to 0..50, and each change is written straight to
            // the state.
            RenrevikSlider(
                value = imageCollagesState.spacing,
                onValueChange = remember(imageCollagesState) {
                    {
                        imageCollagesState.spacing = it
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                valueRange = 0f..50f
            )
            // Header for the corner slider, laid out the same way as the spacing header.
            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Filled.RoundedCorner,
                    contentDescription = null
                )
                Text(
                    text = "边角",
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.weight(1f))
                // Shows cornerRadius with the same two-decimal format as spacing.
                Text(
                    text = "%.2f".format(imageCollagesState.cornerRadius)
                )
            }
            // Corner radius uses the same 0..50 range, written directly to the state on every
            // change.
            RenrevikSlider(
                value = imageCollagesState.cornerRadius,
                onValueChange = remember(imageCollagesState) {
                    {
                        imageCollagesState.cornerRadius = it
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                valueRange = 0f..50f
            )
            // Bottom padding equal to the navigation-bar inset plus 16 dp, so the last slider can
            // scroll clear of the system bar.
            Spacer(Modifier.fillMaxWidth().navigationBarsPadding().padding(bottom = 16.dp))
        }
    }
}
