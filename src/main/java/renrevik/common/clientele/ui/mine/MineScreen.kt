/*
 * Builds the "mine" screen: a column of tappable entry rows, login or logout and delete-account
 * buttons at the bottom, and a customer-service QR-code dialog. All session and dialog state comes
 * from the holder returned by rememberMineState, and the composable reads it on each
 * recomposition. Navigation is never done here directly: each row or button calls one of the
 * lambdas passed in by the caller. MineFunctionItem draws each entry row.
 */
package renrevik.common.clientele.ui.mine

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.common.clientele.PrivacyType
import renrevik.common.clientele.tools.wechatCustomerService
import renrevik.common.clientele.ui.mine.state.rememberMineState

/**
 * Stateless toward its caller, which supplies the navigation actions and the WeChat app id. The
 * login flag and the dialog flag live in the state holder, so they are not passed as parameters.
 */
@Composable
fun MineScreen(
    wechatAppId: String,
    navigateUp: () -> Unit,
    navigateToAbout: () -> Unit,
    navigateToFeedback: () -> Unit,
    navigateToPrivacy: (PrivacyType) -> Unit,
    navigateToLogin: () -> Unit,
    navigateToDeleteAccount: () -> Unit
) {
    // The top bar's back action calls navigateUp. The content lambda receives innerPadding, which
    // keeps the column clear of the top bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            RenrevikTopBar(
                title = "我的",
                onBackPress = navigateUp
            )
        }
    ) { innerPadding ->

        val state = rememberMineState()

        // navigationBarsPadding is applied after the Scaffold padding, so the bottom buttons stay
        // above the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .navigationBarsPadding()
        ) {

            // The first row has 16dp top padding and the rows after it have 8dp, which sets the
            // spacing between the cards.
            MineFunctionItem(
                text = "意见反馈",
                imageVector = Icons.Filled.Forum,
                onClick = navigateToFeedback,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp)
            )

            // The privacy row always passes PrivacyType.Privacy. The caller's lambda can accept
            // other PrivacyType values, but this screen only ever sends that one.
            MineFunctionItem(
                text = "隐私政策",
                imageVector = Icons.Filled.Shield,
                onClick = { navigateToPrivacy(PrivacyType.Privacy) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp)
            )

            // This row does not navigate. It only sets the dialog flag, and the dialog block
            // further down then appears on the next recomposition.
            MineFunctionItem(
                text = "联系客服",
                imageVector = Icons.Filled.Person,
                onClick = { state.openCustomerServiceDialog = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp)
            )

            MineFunctionItem(
                text = "关于我们",
                imageVector = Icons.Filled.Info,
                onClick = navigateToAbout,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp)
            )

            // A weighted spacer takes up all leftover height, which pushes the buttons below it to
            // the bottom of the screen.
            Spacer(Modifier.fillMaxWidth().weight(1f))

            // One button does two jobs depending on state.logged. When logged in, it calls the
            // holder's logout. Otherwise it hands control to the caller through navigateToLogin.
            Button(
                onClick = {
                    if (state.logged) {
                        state.logout()
                    } else {
                        navigateToLogin()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            ) {
                // The label reads the same flag as the click handler, so the text and the action
                // always match.
                Text(text = if (state.logged) "退出登录" else "登录")
            }

            // The delete-account button exists only while logged in. It uses the theme's error
            // color to set it apart from the button above.
            if (state.logged) {
                Button(
                    onClick = navigateToDeleteAccount,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(top = 8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error
                    )
                ) {
                    Text(text = "删除账户")
                }
            }

        }

        // The dialog sits outside the Column but inside the Scaffold content, so it does not take
        // part in the column layout. It stays shown until the flag becomes false.
        if (state.openCustomerServiceDialog) {
            // The context is read here, in composable scope, because the button's onClick lambda
            // cannot read composition locals itself.
            val context = LocalContext.current
            // Tapping outside the dialog or pressing back also clears the flag, just like the
            // close button.
            Dialog(
                onDismissRequest = { state.openCustomerServiceDialog = false }
            ) {
                // Gives the dialog the standard alert-dialog width, background and shape by hand,
                // since the content is custom rather than an AlertDialog.
                Column(
                    modifier = Modifier
                        .width(280.dp)
                        .background(
                            AlertDialogDefaults.containerColor,
                            AlertDialogDefaults.shape
                        )
                        .padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp)
                ) {
                    Text(text = "微信扫码咨询客服", fontSize = MaterialTheme.typography.titleLarge.fontSize)
                    // The image comes from a drawable resource id held by the holder's
                    // customerService. With FillWidth, the image is scaled to the 160dp width and
                    // clipped to rounded corners.
                    Image(
                        painter = painterResource(id = state.customerService.qrcodeRes),
                        contentDescription = "CustomerService",
                        modifier = Modifier
                            .size(160.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .align(Alignment.CenterHorizontally),
                        contentScale = ContentScale.FillWidth
                    )
                    // Aligned to the end, so the buttons sit at the dialog's trailing edge.
                    Row(
                        modifier = Modifier.align(Alignment.End),
                        verticalAlignment = Alignment.Top
                    ) {
                        TextButton(
                            onClick = {
                                state.openCustomerServiceDialog = false
                            }
                        ) {
                            Text(text = "关闭")
                        }
                        // The WeChat button is shown only when a non-empty app id was supplied.
                        // With an empty id, only the close button remains.
                        if (wechatAppId.isNotEmpty()) {
                            // The click closes the dialog first, then passes the captured context,
                            // the customer-service data and the app id to wechatCustomerService.
                            TextButton(
                                onClick = {
                                    state.openCustomerServiceDialog = false
                                    wechatCustomerService(
                                        context = context,
                                        customerService = state.customerService,
                                        wechatAppId = wechatAppId
                                    )
                                }
                            ) {
                                Text(text = "微信")
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one card row: a leading icon, a label, flexible space, and a trailing chevron. The whole
 * row is the click target.
 */
@Composable
private fun MineFunctionItem(
    text: String,
    imageVector: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Card(modifier = modifier) {
        // clickable sits on the Row inside the Card, so the click feedback is drawn within the
        // card.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
            verticalAlignment = Alignment.Top
        ) {
            // The 16dp padding on every side of the icon sets the row's height. Both icons pass a
            // null content description, so screen readers read only the label.
            Icon(
                imageVector = imageVector,
                contentDescription = null,
                modifier = Modifier
                    .padding(16.dp),
            )
            // The Row aligns items to the top, so the label and chevron set CenterVertically
            // themselves to line up with the padded icon.
            Text(
                text = text,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 16.dp)
            )
            // The weighted spacer pushes the chevron to the end, however long the label is.
            Spacer(modifier = Modifier.weight(1f))
            Icon(
                imageVector = Icons.Filled.ChevronRight,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(end = 16.dp)
            )
        }
    }
}
