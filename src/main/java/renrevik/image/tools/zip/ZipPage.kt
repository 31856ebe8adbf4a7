/*
 * Lets the user pick files of any type, shows them in a three-column grid, and hands the whole
 * selection to a zip export at a location the user chooses. ZipPage gets a state object from
 * rememberZipState that holds the selected URIs, the processing-dialog status and a success flag.
 * The file picker adds URIs to that state, each grid cell removes its own, and the create-document
 * launcher passes the chosen destination URI to downloadZip. FilePickItem is the trailing "add"
 * cell, and FileItem draws one selection as a cropped thumbnail or a generic file icon, with its
 * name and a delete button. The page resets the dialog status and the success flag when the dialog
 * is dismissed or the confetti finishes.
 */
package renrevik.image.tools.zip

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.InsertDriveFile
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import renrevik.common.basic.extension.getFilename
import renrevik.common.basic.widget.ConfettiBox
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.uriIsImage

@Composable
fun ZipPage(navigateUp: () -> Unit) {
    val state = rememberZipState()
    Scaffold(
        modifier = Modifier.fillMaxWidth(),
        topBar = { RenrevikTopBar("Zip压缩", navigateUp) },
    ) { padding ->
        val filesPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { state.addFileUri(it) }
        // CreateDocument returns null when the user cancels the save dialog, so the let skips
        // downloadZip and nothing is written.
        val zipLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/zip")) { uri ->
            uri?.let(state::downloadZip)
        }
        Column(
            modifier = Modifier.fillMaxSize().padding(top = padding.calculateTopPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentPadding = PaddingValues(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each cell is keyed by its URI string so animateItem can follow cells as files
                // are added or removed. Lazy grid keys must be unique, so a URI may appear only
                // once in fileUris. toList takes a snapshot of the collection for this
                // composition.
                items(items = state.fileUris.toList(), key = { it.toString() }, contentType = { null }) { uri ->
                    FileItem(
                        uri = uri,
                        onDelete = { state.removeFileUri(uri) },
                        modifier = Modifier.fillMaxWidth().aspectRatio(1f).animateItem()
                    )
                }
                // The add tile always comes after every file, so with an empty selection it is the
                // only cell in the grid.
                item {
                    FilePickItem({ filesPicker.launch("*/*") }, modifier = Modifier.fillMaxWidth().aspectRatio(1f).animateItem())
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).padding(16.dp).navigationBarsPadding(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The bottom bar shows the number of selected files, or a prompt to choose files
                // when there are none.
                Text(text = if (state.hasFiles) "${state.fileUris.size}个文件" else "请选择文件", fontSize = 24.sp, fontWeight = FontWeight.Bold)
                // The suggested name embeds the current millisecond time, so repeated exports get
                // different default names; the user can still rename the file in the system
                // dialog. The button is disabled until at least one file is selected.
                IconButton(
                    onClick = { zipLauncher.launch("ZIP_${System.currentTimeMillis()}.zip") },
                    enabled = state.hasFiles,
                ) {
                    Icon(imageVector = Icons.Default.Download, contentDescription = null, modifier = Modifier.size(56.dp))
                }
            }
        }
        // Dismissing the dialog only sets its status back to Dismiss; the selected files stay as
        // they are.
        ProcessDialog(state.processing) { state.processing = ProcessDialogStatus.Dismiss }
    }
    // 成功提示
    if (state.zipSuccess) {
        // The confetti callback clears zipSuccess, which removes this overlay on the next
        // recomposition.
        ConfettiBox(Modifier.fillMaxSize()) { state.zipSuccess = false }
    }
}

@Composable
fun FilePickItem(openFilePicker: () -> Unit, modifier: Modifier = Modifier) {
    Card(onClick = openFilePicker, modifier = modifier) {
        Box(modifier = Modifier.fillMaxSize()) {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(0.33f).aspectRatio(1f).align(Alignment.Center)
            )
        }
    }
}

@Composable
private fun FileItem(uri: Uri, onDelete: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // remember has no keys, so the image check and the filename lookup run once for the cell's
    // lifetime. This depends on the grid keying each cell by its URI, so that a cell never
    // receives a different URI.
    val isImage by remember { derivedStateOf { context.uriIsImage(uri) } }
    val fileName by remember { derivedStateOf { context.getFilename(uri) } }
    Card(modifier = modifier) {
        Box(modifier = Modifier.fillMaxSize()) {
            if (isImage) {
                AsyncImage(model = uri, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                // The fallback icon takes a third of the cell width, matching the plus icon in
                // FilePickItem.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.InsertDriveFile,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(1f / 3).aspectRatio(1f).align(Alignment.Center)
                )
            }
            // The translucent surface layer over the thumbnail keeps the delete button and the
            // name readable on any image.
            Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface.copy(alpha = 0.6f))) {
                IconButton(
                    onClick = onDelete,
                    modifier = Modifier.align(Alignment.TopEnd)
                ) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null, modifier = Modifier.size(24.dp))
                }
                // A long filename is cut off after three lines so it cannot overflow the square
                // cell.
                Text(
                    text = fileName, modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp), fontSize = 10.sp, maxLines = 3
                )
            }
        }
    }
}
