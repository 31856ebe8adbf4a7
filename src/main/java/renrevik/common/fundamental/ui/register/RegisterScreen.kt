/*
 * Builds the registration screen: a back button, a two-line heading, four text fields bound to one
 * state object from rememberRegisterState, a register button, and a footer with an agreement
 * checkbox and two tappable policy links. Input flows one way: each field writes its text into the
 * state, and recomposition reads it back as the field's value. The register button passes
 * popUpToHome to state.register, so whether and when the screen leaves for home is decided by that
 * state. The ProcessDialog at the end shows state.processing and sets it back to Dismiss when
 * dismissed.
 */
package renrevik.common.fundamental.ui.register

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
import renrevik.common.fundamental.ui.register.state.rememberRegisterState
import renrevik.common.fundamental.widget.RenrevikCheckBox

/**
 * The three callbacks are the screen's only way out: navigateUp is wired to the back icon,
 * popUpToHome is handed to state.register, and navigateToPrivacy is called with PrivacyType.User
 * or PrivacyType.Privacy from the footer links.
 */
@Composable
fun RegisterScreen(
    navigateUp: () -> Unit,
    popUpToHome: () -> Unit,
    navigateToPrivacy: (PrivacyType) -> Unit,
) {
    Scaffold(modifier = Modifier.fillMaxSize()) { padding ->
        val state = rememberRegisterState()

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // System bar insets are applied on the widgets themselves: statusBarsPadding here at
            // the top and navigationBarsPadding on the footer row.
            IconButton(
                onClick = navigateUp,
                modifier = Modifier.statusBarsPadding(),
            ) {
                Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "back")
            }

            Text(
                text = "Welcome",
                fontSize = 48.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Bold,
                color = Color.DarkGray,
                modifier = Modifier.padding(start = 16.dp),
            )

            Text(
                text = "Register",
                fontSize = 48.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Bold,
                color = Color.DarkGray,
                modifier = Modifier.padding(start = 16.dp),
            )

            // The field is controlled: it shows only state.mobile, so without the assignment in
            // onValueChange typed characters would not appear.
            OutlinedTextField(
                value = state.mobile,
                onValueChange = { state.mobile = it },
                label = { Text(text = "Mobile") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
            )

            // A second mobile entry is kept separately in state.verifyMobile; nothing on this
            // screen compares it with mobile.
            OutlinedTextField(
                value = state.verifyMobile,
                onValueChange = { state.verifyMobile = it },
                label = { Text(text = "VerifyMobile") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
            )

            // PasswordVisualTransformation only masks what is drawn; state.password still holds
            // the plain text typed.
            OutlinedTextField(
                value = state.password,
                onValueChange = { state.password = it },
                label = { Text(text = "Password") },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
            )

            OutlinedTextField(
                value = state.verifyPassword,
                onValueChange = { state.verifyPassword = it },
                label = { Text(text = "VerifyPassword") },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
            )

            // The button only forwards popUpToHome; validation, the request and the navigation
            // decision all happen inside state.register.
            Button(
                onClick = { state.register(popUpToHome) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
            ) {
                Text(text = "Register")
            }

            // weight(1F) gives this spacer all vertical space the other children leave unused,
            // which pushes the footer row to the bottom; it works because the Column fills the
            // full height.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .weight(1F))

            // align(CenterHorizontally) overrides the Column's Alignment.Start for this row only,
            // so the footer is centred while everything above stays left-aligned.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .navigationBarsPadding()
                    .padding(bottom = 16.dp),
            ) {
                // The checkbox is bound to state.privacyAgree and sized down to 12.dp to match the
                // 10.sp text beside it.
                RenrevikCheckBox(checked = state.privacyAgree,
                    onCheckedChange = { checked -> state.privacyAgree = checked },
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(12.dp))
                // Reads as "已阅读并同意《用户协议》和《隐私政策》" (have read and agree to the user agreement and
                // the privacy policy); only the two bracketed titles are links, and the rest is
                // plain text.
                val annotatedString = buildAnnotatedString {
                    append("已阅读并同意")
                    // LinkAnnotation.Clickable opens no URL; a tap runs linkInteractionListener,
                    // which navigates to the user agreement. The tag only labels the span.
                    withLink(
                        link = LinkAnnotation.Clickable(
                            tag = "《用户协议》",
                            styles = TextLinkStyles(style = SpanStyle(MaterialTheme.colorScheme.primary)),
                            linkInteractionListener = {
                                navigateToPrivacy(PrivacyType.User)
                            }
                        )
                    ) { append("《用户协议》") }
                    append("和")
                    // Built the same way as the first link, but it opens PrivacyType.Privacy.
                    withLink(
                        link = LinkAnnotation.Clickable(
                            tag = "《隐私政策》",
                            styles = TextLinkStyles(style = SpanStyle(MaterialTheme.colorScheme.primary)),
                            linkInteractionListener = {
                                navigateToPrivacy(PrivacyType.Privacy)
                            }
                        )
                    ) { append("《隐私政策》") }
                }
                // Plain runs are drawn white at 10.sp, and the two link spans override that colour
                // with the theme's primary colour through their SpanStyle.
                Text(
                    text = annotatedString,
                    fontSize = 10.sp,
                    style = TextStyle(color = Color.White),
                )
            }
        }

        // Composed after the Column in the Scaffold content, so the dialog follows
        // state.processing, and onDismiss writes Dismiss back to close it.
        ProcessDialog(
            status = state.processing,
            onDismiss = { state.processing = ProcessDialogStatus.Dismiss }
        )
    }
}
