/*
 * Lays out the bottom bar used while editing: ProcessImageMenus for the current state on top, and
 * below it a navigation row with a close button, a hint naming the current edit type, and a
 * confirm button. The navigation row receives only state.processType and the two callbacks, so its
 * hint and confirm icon follow the state's type, with ImageEditType.Edit treated as the no-tool
 * case. ImageEditTopIcons keeps separate close, title and accept slots as reusable values.
 */
package renrevik.image.editor.editor.widget.bottombar

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import renrevik.image.editor.editor.ImageEditorState
import renrevik.image.editor.editor.state.ImageEditType

/**
 * Title renders a type's text in bold. Accept shows a download icon when its flag is true and a
 * done icon otherwise.
 */
internal object ImageEditTopIcons {
    val Reject: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = "close")
    }

    val Title: @Composable (ImageEditType) -> Unit = { type ->
        Text(text = type.text, fontWeight = FontWeight.Bold)
    }

    val Accept: @Composable (showSaveLabel: Boolean) -> Unit = { showSaved ->
        if (showSaved) {
            Icon(imageVector = Icons.Filled.Download, contentDescription = "download")
        } else {
            Icon(imageVector = Icons.Filled.Done, contentDescription = "done")
        }
    }
}

@Composable
fun ProcessBar(
    modifier: Modifier = Modifier,
    onClose: () -> Unit,
    onCache: () -> Unit,
    state: ImageEditorState
) {
    // The background is applied before navigationBarsPadding, so the surface colour extends under
    // the system navigation bar while the menus themselves sit inset above it.
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surface)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 上部 切换菜单
        ProcessImageMenus(
            modifier = Modifier.fillMaxWidth(), state = state
        )
        // 下部 退出/切换状态显示/确认
        ProcessNavigateMenus(
            modifier = Modifier.fillMaxWidth(),
            type = state.processType,
            onClose = onClose,
            onCache = onCache
        )
    }
}

@Composable
private fun ProcessNavigateMenus(
    modifier: Modifier = Modifier,
    type: ImageEditType,
    onClose: () -> Unit,
    onCache: () -> Unit
) {
    // Edit stands for no tool being active. isNone is used only to choose the confirm icon below.
    val isNone = type == ImageEditType.Edit
    Row(
        modifier = modifier.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        IconButton(onClick = onClose) {
            Icon(
                imageVector = Icons.Filled.Close, contentDescription = "Close",
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
        // Fades between hints whenever type changes. Edit, Brush, Text and Filter have fixed
        // wording. Every other type falls back to its name plus " mode", so a value named Crop
        // reads "Crop mode".
        Crossfade(targetState = type, label = "Process Hint CrossFade") {
            when (it) {
                ImageEditType.Edit -> {
                    Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically) {
                        Text("Select a process")
                    }
                }

                ImageEditType.Brush -> Text("Pen Draw mode")
                ImageEditType.Text -> Text("Text Draw mode")
                ImageEditType.Filter -> Text("Filter mode")
                else -> Text("${it.name} mode")
            }
        }
        IconButton(onClick = onCache) {
            // The fade is keyed on the boolean rather than the type, so the icon changes only when
            // moving between Edit and a tool, not between two tools. Either way the tap calls
            // onCache. Done shows when no tool is active, and Check shows while one is.
            Crossfade(targetState = isNone, label = "Process Navigate CrossFade") {
                if (it) Icon(
                    imageVector = Icons.Filled.Done, contentDescription = "Done",
                    tint = MaterialTheme.colorScheme.onSurface
                )
                else Icon(
                    imageVector = Icons.Filled.Check, contentDescription = "Confirm edit",
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }

        }
    }
}
