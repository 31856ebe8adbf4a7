/*
 * Closed set of tool states: Home carries no data, GIFToImages holds one Uri, and ImageToGIF holds
 * a list of Uris.
 */
package renrevik.image.tools.gif

import android.net.Uri

sealed interface GIFToolStatus {

    object Home : GIFToolStatus

    data class GIFToImages(val uri: Uri) : GIFToolStatus

    data class ImageToGIF(val uris: List<Uri>) : GIFToolStatus

}
