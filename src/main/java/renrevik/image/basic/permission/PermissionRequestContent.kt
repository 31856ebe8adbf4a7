/*
 * Lays out a centred, full-screen permission prompt: a Lottie animation from the raw resource id
 * in animation, a bold title, the centred message, and a decline and an allow button that call
 * onNoClick and onOkClick. It keeps no state of its own, and what the buttons lead to is the
 * caller's choice.
 */
package renrevik.image.basic.permission

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Asks for a permission: an animation, why it is needed, and the choice to decline or allow.
 */
@Composable
fun PermissionRequestContent(
    title: String,
    message: String,
    onNoClick: () -> Unit,
    onOkClick: () -> Unit,
    animation: Int,
    modifier: Modifier = Modifier,
) {
    // The composition loads asynchronously; until it is ready it is null and the 200dp space stays
    // blank.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animation))
    // spacedBy with CenterVertically puts 16dp between items and centres the group vertically
    // inside the 24dp padding.
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        LottieAnimation(composition = composition, modifier = Modifier.size(200.dp))
        // onBackground keeps both texts readable on the theme's background.
        Text(title, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onBackground)
        Text(message, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onBackground)
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            OutlinedButton(onClick = onNoClick) { Text("取消") }
            Button(onClick = onOkClick) { Text("确定") }
        }
    }
}
