package renrevik.image.basic.imagepicker

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.format.DateFormat
import androidx.core.os.bundleOf

private val imageProjection =
    arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
    )

fun Context.createCursor(): Cursor? {
    val contentResolver = contentResolver
    var cursor: Cursor? = null
    val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    // API 26+ passes sorting as Bundle query args; older releases take an SQL sort string. Both
    // give the newest DATE_ADDED first.
    if (Build.VERSION.SDK_INT >= 26) {
        // 0：代表升序排列，即从小到大
        // 1:代表降序排列，即从大到小
        val queryArg =
            bundleOf(
                ContentResolver.QUERY_ARG_SORT_COLUMNS to
                    arrayOf(
                        MediaStore.Images.Media.DATE_ADDED,
                    ),
                ContentResolver.QUERY_ARG_SORT_DIRECTION to ContentResolver.QUERY_SORT_DIRECTION_DESCENDING,
            )
        cursor =
            contentResolver.query(
                contentUri,
                imageProjection,
                queryArg,
                null,
            )
    } else {
        val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"
        cursor =
            contentResolver.query(
                contentUri,
                imageProjection,
                null,
                null,
                sortOrder,
                null,
            )
    }
    return cursor
}

fun Context.getAllImage(): List<ImageItem> {
    // A null cursor yields an empty list rather than an error.
    val cursor: Cursor = createCursor() ?: return emptyList()
    return cursor.use {
        val imageList = mutableListOf<ImageItem>()

        // 这里对应projection的位置
        val idColumn = cursor.getColumnIndexOrThrow(imageProjection[0])
        val nameColumn = cursor.getColumnIndexOrThrow(imageProjection[1])
        // dataColumn holds DATE_ADDED, not image data.
        val dataColumn = cursor.getColumnIndexOrThrow(imageProjection[2])
        val albumColumn = cursor.getColumnIndexOrThrow(imageProjection[3])
        while (cursor.moveToNext()) {
            val id = cursor.getLong(idColumn)
            // DATE_ADDED is in seconds; it is multiplied by 1000 below for milliseconds, e.g.
            // 1,700,000,000 becomes 1,700,000,000,000.
            val date = cursor.getLong(dataColumn)

            val uri =
                ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id,
                )

            // The second field is the list size before adding, so it equals this item's 0-based
            // index in the returned list.
            imageList.add(
                ImageItem(
                    id,
                    imageList.size,
                    uri,
                    cursor.getString(nameColumn),
                    cursor.getString(albumColumn) ?: "",
                    DateFormat.format("E MMM" + "dd" + "日", date * 1000).toString(),
                ),
            )
        }
        cursor.close()

        imageList
    }
}

fun Context.getImagesByName(
    name: String,
): List<ImageItem> {
    val cursor: Cursor = createCursor() ?: return emptyList()
    return cursor.use {
        val imageList = mutableListOf<ImageItem>()

        // 这里对应projection的位置
        val idColumn = cursor.getColumnIndexOrThrow(imageProjection[0])
        val nameColumn = cursor.getColumnIndexOrThrow(imageProjection[1])
        val dataColumn = cursor.getColumnIndexOrThrow(imageProjection[2])
        val albumColumn = cursor.getColumnIndexOrThrow(imageProjection[3])
        while (cursor.moveToNext()) {
            val displayName = cursor.getString(nameColumn) ?: ""
            // Case-sensitive substring match; an empty name keeps every row.
            if (!displayName.contains(name)) continue

            val id = cursor.getLong(idColumn)
            val date = cursor.getLong(dataColumn)

            val uri =
                ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id,
                )
            // The index counts only kept matches. The date pattern here differs from the one in
            // getAllImage.
            imageList.add(
                ImageItem(
                    id,
                    imageList.size,
                    uri,
                    displayName,
                    cursor.getString(albumColumn) ?: "",
                    DateFormat.format("MMMdd" + "日 E", date * 1000).toString(),
                ),
            )
        }
        cursor.close()

        imageList
    }
}

/**
 * 通过ID得到图片的Uri
 */
fun getImageUriById(id: Long): Uri {
    val collection =
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    // Builds the same Uri shape as the listing functions, so ids from their results map back to
    // equal Uris.
    return ContentUris.withAppendedId(collection, id)
}
