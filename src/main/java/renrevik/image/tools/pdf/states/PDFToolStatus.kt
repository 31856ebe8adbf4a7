/*
 * Lists the PDF tool's screens; the preview case carries the picked document's uri and display
 * name.
 */
package renrevik.image.tools.pdf.states

import android.net.Uri

sealed interface PDFToolStatus {
    object Home : PDFToolStatus

    data class ImagesToPDF(
        val uris: List<Uri>,
    ) : PDFToolStatus

    data class PDFToImages(val uri: Uri) : PDFToolStatus
    data class PDFPreview(val uri: Uri, val name: String) : PDFToolStatus
}
