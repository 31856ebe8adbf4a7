/*
 * Builds the account screen: a top bar with a back button, a membership card for members, four
 * tappable rows, a login or logout button held at the bottom, a delete-account button for
 * logged-in users, and a customer-service QR dialog. All flags and actions come from the object
 * returned by rememberMineState. Leaving the screen goes through the navigateUp and
 * navigateToBasicRoute callbacks. The contact row only sets state.openCustomerServiceDialog, and
 * the dialog is drawn while that flag is true. wechatAppId is used only by the button inside that
 * dialog.
 */
package renrevik.common.fundamental.ui.mine

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import renrevik.common.fundamental.BasicRoutes
import renrevik.common.fundamental.PrivacyType
import renrevik.common.fundamental.tools.wechatCustomerService
import renrevik.common.fundamental.ui.mine.state.rememberMineState

/**
 * Takes no navigation controller, only callbacks, so the caller decides how each BasicRoutes value
 * is shown. wechatAppId is passed through untouched to wechatCustomerService.
 */
@Composable
fun MineScreen(
    wechatAppId: String,
    navigateUp: () -> Unit,
    navigateToBasicRoute: (BasicRoutes) -> Unit,
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("我的") },
                navigationIcon = {
                    IconButton(
                        onClick = navigateUp,
                    ) {
                        // The back arrow has a null contentDescription, so screen readers announce
                        // the IconButton with no label.
                        Icon(imageVector = Icons.AutoMirrored.Default.KeyboardArrowLeft, contentDescription = null)
                    }
                },
                actions = {},
            )
        },
    ) { innerPadding ->
        val state = rememberMineState()
        // innerPadding keeps the content below the top bar, and navigationBarsPadding keeps the
        // bottom buttons clear of the system navigation bar. fillMaxSize gives the Column a
        // bounded height, which the weighted Spacer further down needs.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Non-members get no card, so the first row then sits 16dp below the top bar.
            if (state.isVip) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(top = 16.dp),
                    content = {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp)
                                .padding(vertical = 16.dp),
                        ) {
                            // "会员到期时间：<date>", or the permanent membership text.
                            Text(state.vipDescribe, style = MaterialTheme.typography.titleSmall)
                            Spacer(Modifier.height(8.dp))
                            Text("Not Implemented yet (测试阶段免费使用付费功能)", color = Color.Red, style = MaterialTheme.typography.bodySmall)
                        }
                    },
                )
            }

            // Only the first row has 16dp top padding and the rest have 8dp, which keeps a wider
            // gap after the card or top bar than between rows.
            MineFunctionItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp),
                text = "意见反馈",
                imageVector = Icons.Filled.Forum,
                onClick = {
                    navigateToBasicRoute(BasicRoutes.Feedback)
                },
            )

            MineFunctionItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp),
                text = "隐私政策",
                imageVector = Icons.Filled.Shield,
                onClick = {
                    navigateToBasicRoute(BasicRoutes.Privacy(PrivacyType.Privacy))
                },
            )

            // Unlike the other rows, this one does not navigate. It flips the flag that the dialog
            // block at the end of the Scaffold content reads.
            MineFunctionItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp),
                text = "联系客服",
                imageVector = Icons.Filled.Person,
                onClick = {
                    state.openCustomerServiceDialog = true
                },
            )

            MineFunctionItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp),
                text = "关于我们",
                imageVector = Icons.Filled.Info,
                onClick = {
                    navigateToBasicRoute(BasicRoutes.About)
                },
            )

            // The weighted Spacer takes all leftover height in the Column, pushing the buttons
            // below it to the bottom of the screen.
            Spacer(Modifier.fillMaxWidth().weight(1F))

            // One button serves both directions. A logged-in user is logged out in place by
            // state.logout, and anyone else is sent to BasicRoutes.Login.
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                onClick = {
                    if (state.logged) {
                        state.logout()
                    } else {
                        navigateToBasicRoute(BasicRoutes.Login)
                    }
                },
            ) {
                // The label is built from two independent flags. For example, logged true and
                // isVip false gives "退出登录 (付费开放中)", and logged false and isVip true gives just
                // "登录".
                Text(buildString {
                    if (state.logged) {
                        append("退出登录")
                    } else {
                        append("登录")
                    }

                    if (!state.isVip) {
                        append(" (付费开放中)")
                    }
                })
            }

            // Deleting the account is offered only while logged in, and it uses the theme's error
            // color to set it apart from the login button.
            if (state.logged) {
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(top = 8.dp),
                    onClick = {
                        navigateToBasicRoute(BasicRoutes.DeleteAccount)
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error,
                    ),
                ) {
                    Text("注销账号 (付费开放中)")
                }
            }
        }

        // The dialog sits outside the Column, so it takes no part in the layout. It stays open
        // until onDismissRequest clears the flag, because the WeChat button below does not reset
        // it.
        if (state.openCustomerServiceDialog) {
            // The context is read here, in composable scope, because CompositionLocal.current
            // cannot be called from the non-composable onClick lambda that uses it.
            val context = LocalContext.current
            Dialog(
                onDismissRequest = {
                    state.openCustomerServiceDialog = false
                },
            ) {
                OutlinedCard(
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.outlinedCardColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                    ),
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                    ) {
                        Text("客服二维码", style = MaterialTheme.typography.titleLarge)
                        Spacer(Modifier.height(8.dp))
                        Text("请截屏保存客服二维码，或使用微信扫一扫，联系客服")
                        Spacer(Modifier.height(8.dp))
                        // The QR image comes from the resource id state.customerService.qrcodeRes.
                        // It is drawn in a fixed 160dp box with 8dp rounded corners and centered
                        // in the Column.
                        Image(
                            painter = painterResource(id = state.customerService.qrcodeRes),
                            contentDescription = "CustomerService",
                            modifier = Modifier
                                .size(160.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .align(Alignment.CenterHorizontally),
                            contentScale = ContentScale.FillWidth
                        )
                        // Hands the same customerService object that supplied the QR image to the
                        // wechatCustomerService extension on Context, along with the caller's
                        // wechatAppId.
                        Button(
                            modifier = Modifier
                                .padding(top = 8.dp)
                                .fillMaxWidth(),
                            onClick = {
                                context.wechatCustomerService(state.customerService, wechatAppId)
                            },
                        ) {
                            Text("查看我的微信 (请截取后方可查看)")
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one tappable row as a Card holding a leading icon, a label and a trailing chevron. The
 * caller supplies the outer modifier for width and spacing, while the inner padding is fixed here.
 */
@Composable
private fun MineFunctionItem(
    text: String,
    imageVector: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(
        modifier = modifier,
        content = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onClick),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The 16dp padding on every side of the icon sets the row height. With Material3's
                // default 24dp icon size, that is 24 + 2 × 16 = 56dp. The label and chevron are
                // centered within that height, while the Row's Top alignment only affects this
                // icon.
                Icon(
                    modifier = Modifier.padding(16.dp),
                    imageVector = imageVector,
                    contentDescription = null,
                )

                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 16.dp),
                    text = text,
                )

                // The weighted Spacer takes the width left over after the label, which pushes the
                // chevron to the row's end regardless of the label's length.
                Spacer(Modifier.weight(1F))

                Icon(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(end = 16.dp),
                    imageVector = Icons.Filled.ChevronRight,
                    contentDescription = null,
                )
            }
        },
    )
}
