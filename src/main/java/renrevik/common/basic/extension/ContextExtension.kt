package renrevik.common.basic.extension

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.OutputStream

/** The file name that the uri's provider gives, else the uri's last segment. */
fun Context.getFilename(uri: Uri): String =
    contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
        if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null
    } ?: uri.lastPathSegment ?: uri.toString()

/** Opens the uri for writing from its start. */
fun Context.openOutputStream(uri: Uri): OutputStream =
    contentResolver.openOutputStream(uri, "wt") ?: throw IllegalStateException("Cannot write $uri")
