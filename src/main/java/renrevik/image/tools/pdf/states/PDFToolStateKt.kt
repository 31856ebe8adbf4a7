/*
 * Creates one PDFToolState per composition position and resolves a content uri's display name
 * through the content resolver for the preview.
 */
@file:JvmName("PDFToolStateKt")

package renrevik.image.tools.pdf.states

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberPDFToolState(): PDFToolState {
    val context = LocalContext.current
    return remember {
        PDFToolState(context)
    }
}

// Display name of the content behind the uri, or "" when it can't be queried.
fun Context.queryNameByUri(uri: Uri) =
    contentResolver.query(uri, null, null, null, null)?.use {
        val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        // The name is read only from the first row; an empty cursor or a missing column gives
        // null.
        if (it.moveToFirst() && index >= 0) it.getString(index) else null
    } ?: ""
