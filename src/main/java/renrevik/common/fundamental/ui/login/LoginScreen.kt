/*
 * Builds the login page as one composable: a back button, a two-line heading, phone and password
 * fields, a login button, a register link, and a consent row pinned to the bottom. Every editable
 * value and the dialog status live in the state object from rememberLoginState. The fields write
 * each keystroke into it and read it back on recomposition. Navigation is handed to the caller's
 * callbacks, except that popUpToHome is passed into state.login, so that method decides when it
 * runs. A ProcessDialog reflects the state's processing status.
 */
package renrevik.common.fundamental.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.fundamental.PrivacyType
import renrevik.common.fundamental.ui.login.state.rememberLoginState
import renrevik.common.fundamental.widget.RenrevikCheckBox

/**
 * Each callback is called only from a click handler, never during composition, except popUpToHome,
 * which is only passed on to state.login.
 */
@Composable
internal fun LoginScreen(
    navigateUp: () -> Unit,
    popUpToHome: () -> Unit,
    navigateToRegister: () -> Unit,
    navigateToPrivacy: (type: PrivacyType) -> Unit
) {
    Scaffold(modifier = Modifier.fillMaxSize()) {
        // The state is remembered inside the Scaffold content lambda. It survives recomposition
        // but is created anew if this content leaves the composition.
        val state = rememberLoginState()

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // statusBarsPadding keeps the first item of the full-screen column below the status
            // bar. A null contentDescription gives the button no spoken label.
            IconButton(onClick = navigateUp, modifier = Modifier.statusBarsPadding()) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = null
                )
            }

            Text(
                modifier = Modifier.padding(start = 16.dp),
                text = "Welcome",
                fontSize = 48.sp,
                color = Color.DarkGray,
                fontWeight = FontWeight.Bold,
                fontStyle = FontStyle.Italic
            )
            Text(
                modifier = Modifier.padding(start = 16.dp),
                text = "Login",
                fontSize = 48.sp,
                color = Color.DarkGray,
                fontWeight = FontWeight.Bold,
                fontStyle = FontStyle.Italic
            )

            // A controlled field: the text shown comes only from state.mobile, so without the
            // assignment in onValueChange typed characters would vanish on recomposition. The two
            // chained paddings add up to 16dp above and 16dp on each side. KeyboardType.Phone only
            // chooses the keyboard layout and does not filter pasted text.
            OutlinedTextField(
                value = state.mobile,
                onValueChange = {
                    state.mobile = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                label = {
                    Text(text = "手机号码")
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Phone
                ),
                singleLine = true,
                shape = RoundedCornerShape(16.dp)
            )

            // PasswordVisualTransformation masks only the display; state.password still holds the
            // plain text.
            OutlinedTextField(
                value = state.password,
                onValueChange = {
                    state.password = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                label = {
                    Text(text = "密码")
                },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password
                ),
                singleLine = true,
                shape = RoundedCornerShape(16.dp)
            )

            // The button does not check the consent box or the fields itself. Any such checks, and
            // the moment of navigation, belong to state.login.
            Button(
                onClick = {
                    state.login(popUpToHome)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp)
            ) {
                Text(text = "登录")
            }

            TextButton(
                onClick = navigateToRegister,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            ) {
                Text(text = "注册")
            }

            // weight(1f) gives the spacer all vertical room left in the Column, pushing the
            // consent row to the bottom. Without it the row would sit right under the register
            // button.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )

            // navigationBarsPadding plus 16dp of bottom padding lifts the row above the system
            // navigation bar.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .navigationBarsPadding()
                    .padding(bottom = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The checkbox is held to 12dp and is controlled through state.privacyAgree, the
                // same way as the text fields.
                RenrevikCheckBox(
                    checked = state.privacyAgree,
                    onCheckedChange = {
                        state.privacyAgree = it
                    },
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(12.dp)
                )

                // The string is built from four runs: plain prefix, first link, plain joiner,
                // second link. Each withLink marks only the text appended inside its block, so
                // only the two bracketed runs react to taps, drawn in the theme's primary colour.
                val psContract = buildAnnotatedString {
                    append("已阅读并同意")

                    withLink(
                        link = LinkAnnotation.Clickable(
                            tag = "《用户协议》",
                            styles = TextLinkStyles(
                                style = SpanStyle(
                                    color = MaterialTheme.colorScheme.primary
                                )
                            ),
                        ) {
                            // Opens the agreement page of type User. The tag repeats the visible
                            // text and is not read in this file.
                            navigateToPrivacy(PrivacyType.User)
                        }
                    ) {
                        append("《用户协议》")
                    }

                    append("和")

                    withLink(
                        link = LinkAnnotation.Clickable(
                            tag = "《隐私政策》",
                            styles = TextLinkStyles(
                                style = SpanStyle(
                                    color = MaterialTheme.colorScheme.primary
                                )
                            ),
                        ) {
                            // Opens the agreement page of type Privacy.
                            navigateToPrivacy(PrivacyType.Privacy)
                        }
                    ) {
                        append("《隐私政策》")
                    }
                }

                // No color argument is given, so the text colour comes from the style. The
                // fontSize argument sets the size.
                Text(
                    text = psContract,
                    fontSize = 10.sp,
                    style = TextStyle(color = Color.White),
                )
            }

        }

        // The dialog is drawn from the current processing status. Dismissing it sets the status to
        // Dismiss, which the dialog receives on the next recomposition.
        ProcessDialog(
            status = state.processing,
            onDismiss = {
                state.processing = ProcessDialogStatus.Dismiss
            }
        )
    }
}
