/*
 * Builds the PDF toolbox UI in Jetpack Compose. PDFToolScreen keeps one PDFToolState, whose status
 * decides what the scaffold shows. It also keeps a confetti flag, which it passes down to
 * PDFToolStatusContent. The home content opens system pickers for one PDF or several images, and
 * turns each choice into a new status or a preview request on that state. The preview content asks
 * a PDFPreviewState for the page count and aspect ratios, and each page composable starts loading
 * its bitmap when it enters composition and cancels that load when it leaves.
 */
package renrevik.image.tools.pdf

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.ConfettiBox
import renrevik.image.tools.pdf.states.PDFPreviewState
import renrevik.image.tools.pdf.states.PDFToolState
import renrevik.image.tools.pdf.states.PDFToolStatus
import renrevik.image.tools.pdf.states.rememberPDFPreviewState
import renrevik.image.tools.pdf.states.rememberPDFToolState

/**
 * PDF 工具箱
 * */
@Composable
fun PDFToolScreen(
    navigateUp:()->Unit
) {
    // The title, navigation icon, animated content and back handler all share this one state
    // object, so a status change made in any of them redraws all of them.
    val state = rememberPDFToolState()
    // This flag lives outside the state object and is handed to the status content. While it is
    // true, the confetti overlay below is drawn until the overlay reports that it has finished.
    val showConfetti = remember{mutableStateOf(false)}
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { PDFToolTitle(state) },
                navigationIcon = {
                    PDFToolNavigationIcon(state, navigateUp)
                }
            )
        }
    ) {
        // Animates between screens whenever state.status changes. Only the scaffold's top padding
        // is applied here, so the bottom inset is left to each status's content.
        AnimatedContent(
            targetState = state.status,
            modifier = Modifier
                .fillMaxSize()
                .padding(top = it.calculateTopPadding()),
            label = "PDF tool"
        ) { status ->
            PDFToolStatusContent(state, status, showConfetti)
        }
    }
    // System back leaves the screen only from Home. From any other status it returns to Home
    // instead, so a back press on a tool page never exits the screen directly.
    BackHandler {
        if (state.status == PDFToolStatus.Home) navigateUp()
        else state.status = PDFToolStatus.Home
    }
    // Drawn after the scaffold so it lies on top of it. onFinished clears the flag, which removes
    // the overlay on the next recomposition.
    if (showConfetti.value)
        ConfettiBox(
            modifier = Modifier.fillMaxSize(),
            onFinished = { showConfetti.value = false }
        )
}

/**
 * PDFToolScreen起始页，用于选择功能和选择主文件或者多个文件
 * */
@Composable
internal fun PDFToolHomeContent(
    state: PDFToolState,
    modifier: Modifier = Modifier
) {
    // 预览PDF
    val choosePdfPreviewFiles = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let { state.pdfPreview(it) }   // 当用户选择了PDF文件即进行跳转预览
    }
    // PDF转图像
    val choosePdfFiles = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let { state.status = PDFToolStatus.PDFToImages(it) }
    }
    // 图像转PDF
    val chooseImageFiles = rememberLauncherForActivityResult(
        ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        if (uris.isNotEmpty())
            // The picker returns an empty list when it is cancelled or nothing is chosen, and in
            // that case the status stays unchanged.
            state.status = PDFToolStatus.ImagesToPDF(uris)
    }
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Both PDF cards open the picker with the application/pdf MIME type. The first card asks
        // the state for a preview, while the second switches straight to the PDF-to-images status.
        Card(
            onClick = { choosePdfPreviewFiles.launch("application/pdf") },
            modifier = Modifier.fillMaxWidth()
        ) { previewCardContent() }
        Card(
            onClick = { choosePdfFiles.launch("application/pdf") },
            modifier = Modifier.fillMaxWidth(),
        ) { pdfToImagesCardContent() }
        Card(
            onClick = { chooseImageFiles.launch("image/*") },
            modifier = Modifier.fillMaxWidth()
        ) { imagesToPdfCardContent() }
    }
}

/**
 * PDF预览页面
 * */
@Composable
internal fun PDFPreviewContent(
    uri: Uri,
    onBack:() -> Unit,
    modifier: Modifier = Modifier,
) {
    // Supplies the page count, the per-page aspect ratios and the page loading used by the list
    // below.
    val state = rememberPDFPreviewState(uri)
    val context = LocalContext.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Creates one item per page index, from 0 to pageCount - 1, and a page count of 0
            // gives an empty list. Items are composed lazily, so page loads start only for pages
            // that are composed.
            items(state.pageCount) { PDFPreviewPage(it, state) }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(16.dp)
                .navigationBarsPadding(),
            contentAlignment = Alignment.CenterEnd
        ) {
            // onBack runs before the share chooser is started, so leaving the preview has already
            // been requested when the chooser appears.
            IconButton(
                onClick = {
                    onBack()
                    // 分享PDF
                    val shareIntent = Intent().apply {
                        // The PDF URI is sent as a one-element list under EXTRA_STREAM, which is
                        // the list form that ACTION_SEND_MULTIPLE reads.
                        action = Intent.ACTION_SEND_MULTIPLE
                        putParcelableArrayListExtra(
                            Intent.EXTRA_STREAM,
                            arrayListOf(uri)
                        )
                        type = "application/pdf"
                    }
                    val chooserIntent = Intent.createChooser(shareIntent, "分享PDF")
                    context.startActivity(chooserIntent)
                },
                content = { renrevik.common.basic.widget.backIcon() }
            )
        }
    }
}

/**
 * Shows one page: its box takes the page's aspect ratio, and the bitmap is drawn inside it once it
 * has loaded.
 */
@Composable
private fun PDFPreviewPage(
    index: Int,
    state: PDFPreviewState,
    modifier: Modifier = Modifier
) {
    val content = remember { mutableStateOf<ImageBitmap?>(null) }
    // Keyed on index, so if this slot is recomposed for another page, the old effect is disposed
    // and a new load starts. The callback writes into content, which triggers recomposition.
    DisposableEffect(index) {
        state.loadPage(index) {
            content.value = it.asImageBitmap()
        }
        onDispose {
            // Asks the state to cancel the load for a page that leaves composition before or after
            // its bitmap arrives.
            state.cancelLoadPage(index)
        }
    }
    // 预览图像
    val imageAspectRatio = state.pageAspectRatio.getOrNull(index)
    // getOrNull returns null for an index past the known ratios, and then nothing is drawn for
    // this page, not even an empty box. For example, with ratios for 3 pages, index 3 shows
    // nothing.
    if (imageAspectRatio != null) {
        Box(
            modifier = modifier.aspectRatio(imageAspectRatio),
            contentAlignment = Alignment.TopStart
        ) {
            // Until the bitmap arrives the box stays empty, but it already has the page's size.
            // FillWidth scales the image to the box width.
            content.value?.let { imageBitmap ->
                Image(
                    bitmap = imageBitmap,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White, RoundedCornerShape(4.dp)),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    }
}
