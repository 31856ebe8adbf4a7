/*
 * Builds a subscription purchase screen in Compose, with a continuously auto-scrolling strip of
 * background images, a back button and a bottom fade, followed by promotional text, a product
 * picker, a payment method picker and a subscribe button. All purchase data lives in the object
 * from rememberPaymentState. The pickers are stateless: they read the current choice and report
 * taps through callbacks that write back into that state, which then recomposes them. The button
 * hands off to state.payment, and ProcessDialog shows state.processing until it is dismissed,
 * which resets that status to Dismiss. The autoScroll extension at the end is called repeatedly
 * from a LaunchedEffect to keep the image list moving.
 */
package com.ralraro.ps.ui.payment

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralraro.ps.R
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.fundamental.constants.PaymentMethod
import renrevik.common.fundamental.protocol.payment.ProductsReply
import renrevik.common.fundamental.ui.payment.state.rememberPaymentState

@Composable
fun PaymentPage(navigateUp: () -> Unit) {
    Scaffold(
        modifier = Modifier.fillMaxSize(), content = { padding ->
            val state = rememberPaymentState(navigateUp)
            val listState = rememberLazyListState()
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // weight(1f) gives the image area whatever height is left after the bottom column
                // has been measured, so the text, pickers and button are never squeezed.
                Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    // Keyed on Unit, so it starts once while this Box is composed; the endless
                    // loop ends only when the coroutine is cancelled as the page leaves
                    // composition. Each autoScroll call suspends for its whole animation (800 ms
                    // by default), so the list moves steadily at 200 px per 800 ms.
                    LaunchedEffect(Unit) {
                        while (true) {
                            listState.autoScroll()
                        }
                    }
                    LazyColumn(
                        state = listState, modifier = Modifier.fillMaxWidth()
                    ) {
                        // Int.MAX_VALUE items means the list practically never reaches an end.
                        // Because LazyColumn composes only visible rows, the count costs nothing,
                        // and each image fills the parent viewport's size.
                        items(Int.MAX_VALUE) {
                            Image(
                                painterResource(id = R.drawable.payment_background),
                                contentDescription = null,
                                modifier = Modifier.fillParentMaxSize(),
                                contentScale = ContentScale.FillHeight
                            )
                        }
                    }

                    // Declared after the LazyColumn inside the same Box, so it is drawn over the
                    // images; the status bar padding keeps it below the system bar.
                    IconButton(
                        onClick = navigateUp,
                        modifier = Modifier.statusBarsPadding().padding(start = 16.dp)
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }

                    // Drawn last and pinned to the bottom, this 80 dp gradient goes from
                    // transparent to the theme background, blending the moving images into the
                    // content below.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(80.dp)
                            .align(Alignment.BottomCenter)
                            .background(
                                brush = Brush.verticalGradient(
                                    listOf(Color.Transparent, MaterialTheme.colorScheme.background)
                                )
                            )
                    )
                }

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "解锁所有功能",
                        modifier = Modifier.padding(start = 16.dp),
                        fontSize = 24.sp,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "更多创意可能，升级您的编辑体验，订阅 VIP 版，尽享高级功能",
                        modifier = Modifier.padding(start = 16.dp),
                        fontSize = 10.sp,
                        fontStyle = FontStyle.Italic
                    )
                    Text(
                        text = "智能消除笔、AI抠图、老照片上色、照片卡通化、照片修复等功能无限制使用",
                        modifier = Modifier.padding(start = 16.dp),
                        fontSize = 10.sp,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.Bold
                    )
                    // Picking writes state.pickedProduct; the next recomposition passes it back as
                    // pickedProduct, which moves the highlight border.
                    ProductsPicker(
                        products = state.products,
                        pickedProduct = state.pickedProduct,
                        onPick = { product -> state.pickedProduct = product },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp)
                    )

                    PaymentMethodPicker(
                        method = state.pickedPaymentMethod,
                        onPick = { state.pickedPaymentMethod = it },
                        modifier = Modifier.fillMaxWidth()
                    )

                    // A method reference, so each tap calls payment on the same remembered state
                    // object; progress is reported through state.processing.
                    Button(
                        onClick = state::payment, modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .padding(top = 8.dp)
                            .navigationBarsPadding(),
                    ) {
                        Text(text = "立即订阅")
                    }
                }
            }

            ProcessDialog(
                status = state.processing, onDismiss = { state.processing = ProcessDialogStatus.Dismiss })
        })
}

/**
 * Lays products side by side in one row, or shows a loading placeholder while the list is still
 * empty.
 */
@Composable
private fun ProductsPicker(
    products: List<ProductsReply.Product>,
    pickedProduct: ProductsReply.Product?,
    onPick: (ProductsReply.Product) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // While the list is empty, the spinner is stacked over PlaceholderProduct in a centered
        // Box. The placeholder mirrors a card's layout, so the row keeps roughly its loaded
        // height.
        if (products.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center
            ) {
                PlaceholderProduct()
                CircularProgressIndicator()
            }
        } else {
            // Each card gets weight(1f), so n products split the width equally after the 16 dp
            // gaps. Only index 0 gets the animated label, and a card is highlighted when it is ==
            // to pickedProduct; a null pick highlights none.
            products.forEachIndexed { index, product ->
                ProductItem(
                    product = product,
                    isFirst = index == 0,
                    isPicked = product == pickedProduct,
                    onClick = { onPick(product) },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * One product card showing the name, the currency sign with actualPrice, and either the animated
 * label (first card) or the struck-through original price.
 */
@Composable
private fun ProductItem(
    product: ProductsReply.Product,
    isFirst: Boolean,
    isPicked: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = MaterialTheme.shapes.medium
    // Both branches paint the same dark rounded background; a picked card differs only by a 1 dp
    // primary-colour border. run extends the caller's modifier, so the weight from ProductsPicker
    // is kept.
    val composeModifier = modifier.run {
        if (isPicked) {
            background(color = Color(0xFF212121), shape = shape).border(
                width = 1.dp, color = MaterialTheme.colorScheme.primary, shape = shape
            )
        } else {
            background(color = Color(0xFF212121), shape = shape)
        }
    }
    // clickable comes before padding, so the whole card, including its vertical padding, responds
    // to taps.
    Column(
        modifier = composeModifier.clickable { onClick() }.padding(vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = product.name, fontSize = 10.sp
        )
        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            // alignByBaseline lines up the 10 sp currency sign with the 18 sp price on a shared
            // text baseline instead of aligning their tops.
            Text(
                text = "￥",
                modifier = Modifier.alignByBaseline(),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 10.sp
            )
            Text(
                text = product.actualPrice.toString(),
                modifier = Modifier.alignByBaseline(),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // The transition is created only inside this branch, so only the first card runs an
        // animation. The scale goes 0.8 to 1.2 over 500 ms and then reverses, giving one full
        // pulse per second.
        if (isFirst) {
            val infiniteTransition = rememberInfiniteTransition(label = "infinite")
            val scale by infiniteTransition.animateFloat(
                initialValue = 0.8f,
                targetValue = 1.2f,
                animationSpec = infiniteRepeatable(
                    animation = tween(500),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "Text Scale Animation",
            )
            Text(
                text = "限时特惠",
                color = MaterialTheme.colorScheme.primary,
                fontSize = 8.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.scale(scale),
            )
        } else {
            // toInt drops any fractional part of originPrice, so 29.9 is shown as 29, while
            // actualPrice above is printed through toString unchanged.
            Text(
                text = "原价￥${product.originPrice.toInt()}",
                textDecoration = TextDecoration.LineThrough,
                fontSize = 8.sp
            )
        }
    }
}


/**
 * Has the same column, row and font sizes as ProductItem but no text, background or click
 * handling, so it only reserves the card's height while products load.
 */
@Composable
fun PlaceholderProduct() {
    Column(
        modifier = Modifier.padding(vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "", fontSize = 10.sp
        )
        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "",
                modifier = Modifier.alignByBaseline(),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 10.sp
            )
            Text(
                text = "",
                modifier = Modifier.alignByBaseline(),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Text(
            text = "",
            textDecoration = TextDecoration.LineThrough,
            fontSize = 8.sp
        )
    }
}

/**
 * Two selectable rows whose highlight and radio dot follow method. A null method leaves both rows
 * unhighlighted, with both showing the empty ring.
 */
@Composable
private fun PaymentMethodPicker(
    method: PaymentMethod?,
    onPick: (PaymentMethod) -> Unit,
    modifier: Modifier = Modifier
) {
    // Plain floats that are turned into dp where used; iconSize also serves as the column's
    // horizontal padding.
    val dotSize = 12f
    val iconSize = 16f
    val cellPadding = 8f

    // A 50 percent corner radius on a square of dotSize turns both the ring and the filled dot
    // into circles.
    val checkedShape = RoundedCornerShape(percent = 50)
    val uncheckedRingModifier = Modifier.size(dotSize.dp).border(
        width = 1.dp, color = Color.LightGray, shape = checkedShape
    )

    val checkedDotModifier =
        Modifier.size(dotSize.dp)
            .background(color = MaterialTheme.colorScheme.primary, shape = checkedShape)


    val cellModifier =
        Modifier.background(color = Color(0xFF212121), shape = MaterialTheme.shapes.small)
    Column(
        modifier = modifier.padding(horizontal = iconSize.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the selected row gets the dark background. clip comes before clickable so the
        // ripple follows the rounded shape, and padding comes after it so the padded area is
        // tappable too.
        Row(
            modifier = (if (method == PaymentMethod.WECHAT) cellModifier else Modifier)
                .fillMaxWidth()
                .clip(MaterialTheme.shapes.small)
                .clickable { onPick(PaymentMethod.WECHAT) }
                .padding(cellPadding.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_payment_wechat),
                contentDescription = null,
                modifier = Modifier.size(iconSize.dp)
            )
            Text(
                text = "微信支付", modifier = Modifier.padding(start = cellPadding.dp), fontSize = 10.sp,
            )
            // The weighted spacer takes the leftover width, pushing the indicator to the row's
            // right end.
            Spacer(modifier = Modifier.weight(1f))
            Box(
                modifier = if (method == PaymentMethod.WECHAT) checkedDotModifier else uncheckedRingModifier
            )
        }

        Row(
            modifier = (if (method == PaymentMethod.ALIPAY) cellModifier else Modifier)
                .fillMaxWidth()
                .clip(MaterialTheme.shapes.small)
                .clickable { onPick(PaymentMethod.ALIPAY) }
                .padding(cellPadding.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_payment_alipay),
                contentDescription = null,
                modifier = Modifier.size(iconSize.dp)
            )
            Text(
                text = "支付宝支付", modifier = Modifier.padding(start = cellPadding.dp), fontSize = 10.sp,
            )
            Spacer(modifier = Modifier.weight(1f))
            Box(
                modifier = if (method == PaymentMethod.ALIPAY) checkedDotModifier else uncheckedRingModifier
            )
        }
    }
}

/**
 * Distance in pixels for each autoScroll call, since scrollBy works in pixels.
 */
const val SCROLL_DX = 200f
/**
 * Suspends until one full animation has run, so a caller looping on it gets back-to-back scroll
 * segments.
 */
suspend fun ScrollableState.autoScroll(
    animationSpec: AnimationSpec<Float> = tween(800, easing = LinearEasing)
) {
    // Scrolls SCROLL_DX pixels along the animation while user input is blocked
    scroll(MutatePriority.PreventUserInput) {
        // animate reports absolute values from 0 to SCROLL_DX, but scrollBy takes deltas, so each
        // frame scrolls the difference from the last value. Frames at 50 and then 120 scroll 50
        // and then 70. Adding what scrollBy actually consumed, rather than what was asked, means
        // that if part of a delta is not consumed, the shortfall is asked for again on the next
        // frame.
        var previousValue = 0f
        animate(0f, SCROLL_DX, 0f, animationSpec) { value, _ ->
            previousValue += scrollBy(value - previousValue)
        }
    }
}
