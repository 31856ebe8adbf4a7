// Stand-in for the device's MediaStore (authority "media"), which Robolectric lacks: a content
// provider whose image rows are the files of one folder (the gallery: <folder>/<album>/<file>;
// id, name, album, date added, size) and whose inserts become new files there, written through
// the provider's file descriptors. The tests and the start register it with the folder to serve.
package standin

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

class GalleryProvider(private val folder: File) : ContentProvider() {
    /** Files by id; ids are handed out in the order files are first seen. */
    private val files = mutableMapOf<Long, File>()

    override fun onCreate() = true

    @Synchronized
    private fun scan(): Map<Long, File> {
        folder.walkTopDown().filter { it.isFile && it.extension.lowercase() in IMAGE_TYPES }
            .sortedBy { it.path }
            .filter { it !in files.values }
            .forEach { files[(files.keys.maxOrNull() ?: 0) + 1] = it }
        files.values.removeAll { !it.exists() }
        return files.toMap()
    }

    /** The file of a row's uri (content://media/<volume>/images/media/<id>). */
    fun fileOf(uri: Uri): File? = uri.lastPathSegment?.toLongOrNull()?.let { scan()[it] }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val id = uri.lastPathSegment?.toLongOrNull()
        val columns = projection ?: arrayOf(
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE,
        )
        val cursor = MatrixCursor(columns)
        scan().filter { id == null || it.key == id }.entries
            .sortedByDescending { it.value.lastModified() }
            .forEach { (rowId, file) ->
                cursor.addRow(columns.map<String, Any?> { column ->
                    when (column) {
                        MediaStore.Images.Media._ID -> rowId
                        MediaStore.Images.Media.DISPLAY_NAME -> file.name
                        MediaStore.Images.Media.DATE_ADDED -> file.lastModified() / 1000
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME -> album(file)
                        MediaStore.Images.Media.SIZE -> file.length()
                        MediaStore.Images.Media.MIME_TYPE -> mimeOf(file)
                        else -> null
                    }
                }.toTypedArray())
            }
        return cursor
    }

    override fun getType(uri: Uri): String? = fileOf(uri)?.let(::mimeOf)

    /** A new row: a file named DISPLAY_NAME in the album that RELATIVE_PATH ends with. */
    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val name = values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "IMG${System.currentTimeMillis()}.jpg"
        val album = values?.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)?.trimEnd('/')?.substringAfterLast('/') ?: "Pictures"
        val file = File(File(folder, album).apply { mkdirs() }, name)
        file.createNewFile()
        scan()
        val id = files.entries.first { it.value == file }.key
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) =
        if (fileOf(uri) != null) 1 else 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) =
        if (fileOf(uri)?.delete() == true) 1 else 0

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = fileOf(uri) ?: throw java.io.FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    private fun album(file: File) = file.parentFile?.takeIf { it != folder }?.name ?: "Pictures"

    private fun mimeOf(file: File) = when (file.extension.lowercase()) {
        "jpg", "jpeg" -> "image/jpeg"
        "gif" -> "image/gif"
        "webp" -> "image/webp"
        "bmp" -> "image/bmp"
        "heic" -> "image/heic"
        "avif" -> "image/avif"
        "tif", "tiff" -> "image/tiff"
        "jxl" -> "image/jxl"
        else -> "image/png"
    }

    companion object {
        private val IMAGE_TYPES = setOf("png", "jpg", "jpeg", "gif", "webp", "bmp", "heic", "avif", "tif", "tiff", "jxl")
    }
}
