/*
 * Renders a Compose screen where the user enters a mobile number and password and asks to delete
 * their account. The text fields, buttons and dialogs all read and write one state holder from
 * rememberDeleteAccountState. Control moves in two steps: the Delete button only opens a
 * confirmation dialog, and only that dialog's confirm button calls deleteAccount, passing it the
 * popUpToHome callback. A separate ProcessDialog shows the state's processing value and sets it
 * back to Dismiss when dismissed.
 */
package renrevik.common.fundamental.ui.delete

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Password
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.fundamental.ui.delete.state.rememberDeleteAccountState

/**
 * navigateUp is wired straight to the back arrow, while popUpToHome is never invoked here and is
 * only handed to deleteAccount.
 */
@Composable
fun DeleteAccountScreen(
    navigateUp: () -> Unit,
    popUpToHome: () -> Unit,
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
    ) { paddingValues ->
        val state = rememberDeleteAccountState()

        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            // statusBarsPadding keeps the back button below the system status bar, since the
            // Column itself gets no inset padding.
            IconButton(
                modifier = Modifier.statusBarsPadding(),
                onClick = navigateUp,
            ) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }

            Text(
                text = "Welcome",
                modifier = Modifier.padding(start = 16.dp),
                fontSize = 48.sp,
                fontWeight = FontWeight.Bold,
                fontStyle = FontStyle.Italic,
                color = Color.DarkGray,
            )

            Text(
                text = "Back",
                modifier = Modifier.padding(start = 16.dp),
                fontSize = 48.sp,
                fontWeight = FontWeight.Bold,
                fontStyle = FontStyle.Italic,
                color = Color.DarkGray,
            )

            // Each keystroke is written straight into state.mobile, and the field always displays
            // state.mobile, so the state holds the only copy of the value. KeyboardType.Phone only
            // picks the soft keyboard layout and does not filter characters, so any text can still
            // reach state.mobile.
            OutlinedTextField(
                value = state.mobile,
                onValueChange = { state.mobile = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 0.dp)
                    .padding(horizontal = 16.dp),
                label = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(imageVector = Icons.Outlined.Phone, contentDescription = "Mobile Number")
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(text = "Mobile Number")
                    }
                },
                shape = RoundedCornerShape(16.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
            )

            // PasswordVisualTransformation masks the text only on screen; state.password still
            // holds exactly what was typed.
            OutlinedTextField(
                value = state.password,
                onValueChange = { state.password = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 0.dp)
                    .padding(horizontal = 16.dp),
                label = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(imageVector = Icons.Outlined.Password, contentDescription = "Password")
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(text = "Password")
                    }
                },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
            )

            // Pressing this button deletes nothing; it only sets openConfirmDialog so the
            // confirmation dialog below is composed.
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 0.dp)
                    .padding(horizontal = 16.dp),
                onClick = { state.openConfirmDialog = true },
            ) {
                Text(text = "Delete")
            }
        }

        // The dialog is given the current processing status on every recomposition, and its
        // dismiss callback writes ProcessDialogStatus.Dismiss back into the state.
        ProcessDialog(
            state.processing,
            { state.processing = ProcessDialogStatus.Dismiss },
        )

        // The alert exists only while openConfirmDialog is true. A dismiss request or Cancel
        // clears the flag, but the confirm button only calls deleteAccount and leaves the flag
        // unchanged in this code, so whether the alert closes after confirming depends on that
        // call.
        if (state.openConfirmDialog) {
            AlertDialog(
                onDismissRequest = { state.openConfirmDialog = false },
                confirmButton = {
                    TextButton(
                        onClick = { state.deleteAccount(popUpToHome) },
                    ) {
                        Text(text = "Delete")
                    }
                },
                dismissButton = {
                    TextButton(
                        onClick = { state.openConfirmDialog = false },
                    ) {
                        Text(text = "Cancel")
                    }
                },
                title = {
                    Text(text = "Delete Account")
                },
                text = {
                    Text(text = "Are you sure to delete your account?")
                },
            )
        }
    }
}
