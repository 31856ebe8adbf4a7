package renrevik.image.editor.editor.widget.bottombar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import renrevik.image.editor.editor.state.ImageEditType

/**
 * Stored as vals on an object, so every caller gets the same lambda instances across
 * recompositions.
 */
internal object ImageEditTopIcons {
    val Reject: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = "close")
    }

    /**
     * The label is the edit type's own text, in bold.
     */
    val Title: @Composable (ImageEditType) -> Unit = { type ->
        Text(text = type.text, fontWeight = FontWeight.Bold)
    }

    /**
     * True draws the download icon, false the done check.
     */
    val Accept: @Composable (showSaveLabel: Boolean) -> Unit = { showSaved ->
        if (showSaved) {
            Icon(imageVector = Icons.Filled.Download, contentDescription = "download")
        } else {
            Icon(imageVector = Icons.Filled.Done, contentDescription = "done")
        }
    }
}
