package renrevik.image.editor.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Refresh

/**
 * The icons the resolution page names after the Ionicons set, drawn with Material's equivalents
 * (no registry serves an Ionicons pack for Compose).
 */
object IoniconsIcons {
    val LockClosed = Icons.Filled.Lock
    val LockOpen = Icons.Filled.LockOpen
    val Refresh = Icons.Filled.Refresh
    val ChevronBack = Icons.AutoMirrored.Filled.ArrowBack
    val Checkmark = Icons.Filled.Check
}
