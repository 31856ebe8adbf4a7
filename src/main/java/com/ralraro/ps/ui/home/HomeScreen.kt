/*
 * Builds the app's home screen: a banner that cycles through three drawables with a cross-fade, an
 * account button over the banner, and a grid of tool tiles laid over the lower part of the banner.
 * HomeScreen owns the banner state, an int state holding a drawable id. A LaunchedEffect passes it
 * to bannerLoop, which advances it every five seconds for as long as the screen is in composition,
 * and AnimatedContent redraws whenever it changes. Each tool tile calls trialNavigate with a route
 * object from the image modules, while the account button calls navigateToMine. TopFunction and
 * FunctionItem are stateless tile layouts that only forward their click.
 */
package com.ralraro.ps.ui.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralraro.ps.R
import kotlinx.coroutines.delay
import renrevik.common.basic.route.TrialRoute
import renrevik.image.aigc.ImageAigcRoutes
import renrevik.image.editor.ImageEditorRoutes
import renrevik.image.editor.editor.state.ImageEditType
import renrevik.image.tools.ImageToolsRoutes

@Composable
fun HomeScreen(navigateToMine: () -> Unit, trialNavigate: (TrialRoute) -> Unit) {
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // 横幅：图片宽度1125，高度1005
        val configuration = LocalConfiguration.current
        // Gives the top padding of the tool grid: screenWidthDp / 1125 * 1005 is the banner's
        // height when it fills the width, and the extra factor places the grid that far down the
        // banner so the two overlap. For example, at 360 dp wide the banner is 321.6 dp tall and
        // the padding is about 201.6 dp. The remember has no key, so the value is not recomputed
        // while this composable stays in composition.
        val bannerHeight = remember {
            (configuration.screenWidthDp / 1125f * 1005f * 0.6268657f).dp
        }
        val heightState = remember { mutableIntStateOf(0) }
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged { heightState.intValue = it.height },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Holds the drawable id of the banner now shown, starting at the first banner;
                // bannerLoop writes it and AnimatedContent reads it.
                val bannerRes = remember { mutableIntStateOf(R.drawable.home_banner_1) }
                // The Unit key starts the loop once when the screen enters composition, and the
                // coroutine is cancelled when it leaves. Because bannerLoop never returns, that
                // cancellation (through delay) is the only thing that stops it.
                LaunchedEffect(Unit) { bannerLoop(bannerRes) }
                // Stacks the banner, the account button and the tool column in one box; children
                // declared later draw on top, so the tool tiles cover the lower part of the
                // banner.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Runs a transition each time the drawable id changes: the new image fades in
                    // over 1000 ms while the old one fades out over 5000 ms. Since bannerLoop
                    // changes the id every 5000 ms, the old image is still fading when the next
                    // change comes.
                    AnimatedContent(
                        targetState = bannerRes.intValue,
                        modifier = Modifier.fillMaxWidth(),
                        transitionSpec = {
                            fadeIn(animationSpec = tween(1000)) togetherWith fadeOut(
                                animationSpec = tween(5000)
                            )
                        },
                        label = "banner anime",
                    ) { res ->
                        Image(
                            painter = painterResource(res),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                    // Pinned to the banner's top-right corner; statusBarsPadding pushes it below
                    // the status bar, because the banner starts at the top edge of the screen.
                    IconButton(
                        onClick = navigateToMine,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .statusBarsPadding()
                    ) {
                        mineButtonIcon(bannerRes = bannerRes)
                    }
                    // The top padding of bannerHeight places this column's first row partway down
                    // the banner, and the side padding of 16 dp also narrows every tile row below.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = bannerHeight)
                            .padding(horizontal = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Each of the three large tiles has weight 1f and so gets an equal third
                        // of the width; bottom alignment keeps their labels on one line even
                        // though the middle image is larger.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Bottom
                        ) {
                            TopFunction(
                                painter = painterResource(R.drawable.icon_zncc),
                                text = "智能擦除",
                                modifier = Modifier.weight(1f),
                                onClick = { trialNavigate(ImageAigcRoutes.LamaCleaner) }
                            )
                            // This middle tile is built inline rather than with TopFunction. Its
                            // image fills the whole third instead of half, so it is twice as wide
                            // as its neighbours.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(16.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.icon_tpbj),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(CircleShape)
                                        .clickable {
                                            // Opens the editor route with no edit type, whereas
                                            // the grid tiles below pass ImageEditType.Text or
                                            // ImageEditType.Side.
                                            trialNavigate(ImageEditorRoutes.Editor())
                                        },
                                    contentScale = ContentScale.FillWidth
                                )
                                Text(text = "图片编辑", fontWeight = FontWeight.Bold)
                            }
                            // alignEnd only sets the Box's content alignment. The inner column
                            // fills the width and centres its content, so the tile still looks
                            // centred.
                            TopFunction(
                                alignEnd = true,
                                painter = painterResource(R.drawable.icon_aikt),
                                text = "智能抠图",
                                modifier = Modifier.weight(1f),
                                onClick = { trialNavigate(ImageAigcRoutes.RemoveBackground) }
                            )
                        }
                        // Each grid row holds four tiles with equal weight and 16 dp gaps.
                        // FunctionItem makes each tile square, so row height follows screen width.
                        // At 360 dp: 360 - 32 of padding - 3 * 16 of gaps = 280, giving 70 dp per
                        // tile.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            FunctionItem(
                                painter = painterResource(R.drawable.home_icon_hbss),
                                text = "黑白上色",
                                onClick = { trialNavigate(ImageAigcRoutes.DeOldify) },
                                modifier = Modifier.weight(1f)
                            )
                            FunctionItem(
                                painter = painterResource(R.drawable.home_icon_tjsy),
                                text = "添加水印",
                                onClick = { trialNavigate(ImageToolsRoutes.Watermark) },
                                modifier = Modifier.weight(1f)
                            )
                            FunctionItem(
                                painter = painterResource(R.drawable.home_icon_jgg),
                                text = "补光灯",
                                onClick = { trialNavigate(ImageEditorRoutes.Light) },
                                modifier = Modifier.weight(1f)
                            )
                            FunctionItem(
                                painter = painterResource(R.drawable.home_icon_zdsc),
                                text = "噪点生成",
                                onClick = { trialNavigate(ImageToolsRoutes.NoiseImage) },
                                modifier = Modifier.weight(1f)
                            )
                        }
                        // Second row of four square tiles, sized like the first.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            FunctionItem(
                                painter = painterResource(R.drawable.home_icon_gszz),
                                text = "格式转换",
                                onClick = { trialNavigate(ImageToolsRoutes.Format) },
                                modifier = Modifier.weight(1f)
                            )
                            FunctionItem(
                                painter = painterResource(R.drawable.home_icon_qsq),
                                text = "取色器",
                                onClick = { trialNavigate(ImageToolsRoutes.PickColor) },
                                modifier = Modifier.weight(1f)
                            )
                            FunctionItem(
                                painter = painterResource(R.drawable.home_icon_tpys),
                                text = "图片Zip",
                                onClick = { trialNavigate(ImageToolsRoutes.Zip) },
                                modifier = Modifier.weight(1f)
                            )
                            FunctionItem(
                                painter = painterResource(R.drawable.home_icon_lbxf),
                                text = "脸部修复",
                                onClick = { trialNavigate(ImageAigcRoutes.FaceRestoration) },
                                modifier = Modifier.weight(1f)
                            )
                        }
                        // Third row. Its two editor tiles reuse ImageEditorRoutes.Editor, each
                        // with a different ImageEditType.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            FunctionItem(
                                painter = painterResource(R.drawable.home_icon_zyxj),
                                text = "专业相机",
                                onClick = { trialNavigate(ImageEditorRoutes.Camera) },
                                modifier = Modifier.weight(1f)
                            )
                            // Passes ImageEditType.Text to the editor route, so this tile and the
                            // side tile reach the same editor route with different arguments.
                            FunctionItem(
                                painter = painterResource(R.drawable.home_icon_ljts),
                                text = "图片文字",
                                onClick = {
                                    trialNavigate(ImageEditorRoutes.Editor(ImageEditType.Text))
                                },
                                modifier = Modifier.weight(1f)
                            )
                            FunctionItem(
                                painter = painterResource(R.drawable.home_icon_xxbj),
                                text = "图片相框",
                                onClick = {
                                    trialNavigate(ImageEditorRoutes.Editor(ImageEditType.Side))
                                },
                                modifier = Modifier.weight(1f)
                            )
                            FunctionItem(
                                painter = painterResource(R.drawable.home_icon_ktzp),
                                text = "卡通照片",
                                onClick = { trialNavigate(ImageAigcRoutes.Anime) },
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one square grid tile in which the whole Card takes the click, with a 32 dp icon above a 10
 * sp label.
 */
@Composable
fun FunctionItem(
    painter: Painter,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(
        onClick = onClick,
        modifier = modifier.aspectRatio(1f)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.size(32.dp)
            )
            Text(
                text = text,
                fontSize = 10.sp
            )
        }
    }
}

/**
 * Draws a large top-row tile: a circular image at half the tile's width above a bold label. Only
 * the image calls onClick; the label does not.
 */
@Composable
fun TopFunction(
    painter: Painter,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    alignEnd: Boolean = false
) {
    // Chooses between vertically centred start and end alignment inside the Box, depending on
    // alignEnd.
    val alignment = if (alignEnd) Alignment.CenterEnd else Alignment.CenterStart
    Box(
        modifier = modifier,
        contentAlignment = alignment
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // fillMaxWidth(0.5f) makes the image half the tile's width, so in a 110 dp third it is
            // about 55 dp wide. clip comes before clickable, so the press ripple is drawn inside
            // the circle.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .clip(CircleShape)
                    .clickable { onClick() },
                contentScale = ContentScale.FillWidth
            )
            Text(
                text = text,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Shows the next banner every five seconds, from home_banner_1 to home_banner_3 and round again.
 */
suspend fun bannerLoop(bannerRes: MutableIntState) {
    // The list order sets the display order. Every drawable that bannerRes may hold should appear
    // here exactly once, because the next index is found with indexOf.
    val banners = listOf(R.drawable.home_banner_1, R.drawable.home_banner_2, R.drawable.home_banner_3)
    while (true) {
        // The wait comes before the first change, so the first banner is shown for the full five
        // seconds.
        delay(5000)
        // The next index wraps round with the modulo: at home_banner_3 the index is 2, and (2 + 1)
        // % 3 = 0 returns to home_banner_1. A value not in the list gives indexOf -1, and -1 + 1 =
        // 0 also selects home_banner_1.
        bannerRes.intValue = banners[(banners.indexOf(bannerRes.intValue) + 1) % banners.size]
    }
}

/**
 * The Mine button's icon, drawn over the banner.
 */
@Composable
fun mineButtonIcon(bannerRes: MutableIntState) {
    // The white tint keeps the icon visible over the banner image, and the content description
    // gives the button a label for accessibility services.
    Icon(
        imageVector = Icons.Filled.AccountCircle,
        contentDescription = "我的",
        tint = Color.White,
    )
}
