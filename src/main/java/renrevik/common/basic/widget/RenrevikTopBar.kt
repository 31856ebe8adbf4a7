package renrevik.common.basic.widget

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The top bar of the plain pages: a centred title and a back button that calls navigateUp.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RenrevikTopBar(title: String, navigateUp: () -> Unit) {
    CenterAlignedTopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = navigateUp) { backIcon() }
        },
    )
}

@Composable
fun backIcon() {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
}
