/*
 * Compose pieces for a PDF tool screen whose navigation is a single PDFToolStatus held in
 * PDFToolState. The title, back button and body all switch on that status, and setting it to Home
 * is how each sub-screen returns. The card helpers supply an icon, title and description for the
 * tool's entry cards. ImagesToPDFContent shows the chosen images, asks the system to create a PDF
 * document, and hands the resulting Uri to its state, whose progress drives a ProcessDialog.
 */
package renrevik.image.tools.pdf

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Preview
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import renrevik.common.basic.widget.ProcessDialog
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.common.basic.widget.backIcon
import renrevik.image.tools.pdf.states.PDFToolState
import renrevik.image.tools.pdf.states.PDFToolStatus
import renrevik.image.tools.pdf.states.rememberImagesToPDFState
import renrevik.image.tools.widget.ImageToolsFeatureContent

/** The title of the current status. */
@Composable
fun PDFToolTitle(state: PDFToolState) {
    // A preview with an empty file name falls back to the generic preview title.
    Text(
        text = when (val status = state.status) {
            PDFToolStatus.Home -> "PDF 工具"
            is PDFToolStatus.PDFPreview -> status.name.ifEmpty { "PDF 预览" }
            is PDFToolStatus.PDFToImages -> "PDF 转图片"
            is PDFToolStatus.ImagesToPDF -> "图片转 PDF"
        },
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

/** Back goes to the tool's home first, and leaves from there. */
@Composable
fun PDFToolNavigationIcon(state: PDFToolState, navigateUp: () -> Unit) {
    // state.status is read when the button is clicked, so from any sub-screen the first press goes
    // Home and only a press on Home calls navigateUp.
    IconButton(onClick = {
        if (state.status == PDFToolStatus.Home) navigateUp() else state.status = PDFToolStatus.Home
    }) { backIcon() }
}

@Composable
fun PDFToolStatusContent(state: PDFToolState, status: PDFToolStatus, showConfetti: MutableState<Boolean>) {
    // The body switches on the status parameter, not on state.status; both sub-screens that finish
    // a task only ever set the shared showConfetti flag to true.
    when (status) {
        PDFToolStatus.Home -> PDFToolHomeContent(state, Modifier.fillMaxSize())
        is PDFToolStatus.PDFPreview -> PDFPreviewContent(
            uri = status.uri,
            onBack = { state.status = PDFToolStatus.Home },
            modifier = Modifier.fillMaxSize()
        )
        is PDFToolStatus.PDFToImages -> PDFToImagesContent(
            uri = status.uri,
            showConfetti = { showConfetti.value = true },
            modifier = Modifier.fillMaxSize()
        )
        is PDFToolStatus.ImagesToPDF -> ImagesToPDFContent(
            uris = status.uris,
            showConfetti = { showConfetti.value = true },
            modifier = Modifier.fillMaxSize()
        )
    }
}

/**
 * Each card helper returns the ImageToolsFeatureContent built for one tool, pairing its icon with
 * a title and a one-line description.
 */
@Composable
fun previewCardContent() = ImageToolsFeatureContent(Icons.Filled.Preview, "PDF 预览", "查看 PDF 的每一页")

@Composable
fun pdfToImagesCardContent() = ImageToolsFeatureContent(Icons.Filled.Image, "PDF 转图片", "将选中的页面保存为图片")

@Composable
fun imagesToPdfCardContent() = ImageToolsFeatureContent(Icons.Filled.PictureAsPdf, "图片转 PDF", "将多张图片合成为一个 PDF")

/**
 * The picked images, one PDF page each, written to a document the user creates.
 */
@Composable
fun ImagesToPDFContent(
    uris: List<Uri>,
    showConfetti: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The state is remembered for this list of uris.
    val state = rememberImagesToPDFState(uris)
    // CreateDocument hands back null when the user cancels, and then nothing is saved.
    val createPdf = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/pdf")) { uri ->
        uri?.let { state.save(it, showConfetti) }
    }
    Column(modifier = modifier) {
        // weight(1f) gives the grid the height left over, so the button stays at the bottom
        // however many images there are.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(uris) { uri ->
                AsyncImage(
                    model = uri,
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.aspectRatio(1f)
                )
            }
        }
        // Suggests a file name built from the current time in milliseconds; the user can change it
        // in the system picker.
        Button(
            onClick = { createPdf.launch("PDF_${System.currentTimeMillis()}.pdf") },
            modifier = Modifier.fillMaxWidth().padding(16.dp).navigationBarsPadding()
        ) { Text("生成 PDF (${uris.size} 页)") }
    }
    // The dialog sits outside the Column, and dismissing it sets the status back to Dismiss.
    ProcessDialog(
        status = state.processing,
        onDismiss = { state.processing = ProcessDialogStatus.Dismiss }
    )
}
