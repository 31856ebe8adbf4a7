package renrevik.image.editor.editor.widget.bottombar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Index 0 draws undo, index 1 redo; auto-mirrored icons flip in right-to-left layouts.
 */
internal val menus = listOf<@Composable () -> Unit> (
    {
        Icon(imageVector = Icons.AutoMirrored.Filled.Undo, contentDescription = "undo")
    },
    {
        Icon(imageVector = Icons.AutoMirrored.Filled.Redo, contentDescription = "redo")
    },
)
