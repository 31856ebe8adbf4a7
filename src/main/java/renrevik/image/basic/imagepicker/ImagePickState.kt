/*
 * Holds the state of an image picker as a Compose RememberObserver. refreshImages loads images
 * from the context into allImageItemList and builds the folder list. A collector started in
 * onRemembered rebuilds currentImageList whenever the selected folder or the full list changes.
 * displayImagesStatus derives a loading, empty or success view from the loading flag and
 * currentImageList.
 */
package renrevik.image.basic.imagepicker

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

internal class ImagePickState(internal val context: Context) : RememberObserver {

    /**
     * Non-null only between onRemembered and onForgotten or onAbandoned, so calling refreshImages
     * outside that window does nothing.
     */
    private var rememberScope: CoroutineScope? = null

    private var imagesLoading by mutableStateOf(false)

    val displayImagesStatus by derivedStateOf {
        if (imagesLoading == true) {
            DisplayImagesStatus.Loading
        } else {
            if (currentImageList.isEmpty()) {
                DisplayImagesStatus.Empty
            } else {
                // The blank start means the first image never gets a date header. For example, if
                // dates change at index 5 and at index 12, only index 12 gets one.
                var newAddDate = ""
                val result = mutableListOf<ImagePickerItem>()
                // A fixed header always comes first in a successful list.
                result.add(ImagePickerItem.Head("最近"))
                currentImageList.forEachIndexed { index, item ->
                    // A date header is only inserted after the first few images
                    if (newAddDate.isNotBlank() && item.addDate != newAddDate && index > 10) {
                        result.add(ImagePickerItem.Head(item.addDate))
                    }
                    result.add(
                        ImagePickerItem.Image(
                            uri = item.uri,
                            id = item.id
                        )
                    )
                    newAddDate = item.addDate
                }
                DisplayImagesStatus.Success(result)
            }
        }
    }

    internal val allImageItemList = mutableStateListOf<ImageItem>()

    var selectedImageFolder by mutableStateOf<ImageFolderType>(ImageFolderType.All)

    val imageFolderList = mutableStateListOf<ImageFolderType>()

    val currentImageList = mutableStateListOf<ImageItem>()

    override fun onRemembered() {
        // This guard keeps a second onRemembered from starting a duplicate collector.
        if (rememberScope != null) return
        // SupervisorJob keeps a failed refresh coroutine from cancelling the folder collector that
        // shares this scope.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        rememberScope = scope
        scope.launch {
            // Copying with toList gives each emission a fixed snapshot, so distinctUntilChanged
            // can compare contents and skip rebuilding with an identical list.
            combine(
                snapshotFlow { selectedImageFolder },
                snapshotFlow { allImageItemList.toList() }
            ) { folder, images ->
                if (folder == ImageFolderType.All) {
                    images
                } else {
                    // A folder selection matches an image by comparing the image's folder string
                    // with the folder's name.
                    images.filter { it.folder == folder.name }
                }
            }
                .distinctUntilChanged()
                .catch {}
                .collectLatest { value ->
                    currentImageList.clear()
                    currentImageList.addAll(value)
                }
        }
    }

    fun refreshImages() {
        rememberScope?.launch {
            flow {
                // Setting this flag first makes displayImagesStatus report Loading while
                // getAllImage runs.
                imagesLoading = true
                val result = context.getAllImage()
                emit(result)
            }
                .catch {
                    // On failure, only the flag is reset and both lists keep their previous
                    // contents.
                    imagesLoading = false
                }
                .collectLatest {
                    // An empty result leaves both lists empty, with no All entry, so the status
                    // becomes Empty.
                    imageFolderList.clear()
                    allImageItemList.clear()
                    if (it.isNotEmpty()) {
                        imageFolderList.add(ImageFolderType.All)
                        // Folders are listed once each, in the order they first appear among the
                        // images.
                        it.map { it.folder }
                            .distinct()
                            .map { ImageFolderType.Folder(it) }
                            .let { imageFolderList.addAll(it) }
                        allImageItemList.addAll(it)
                    }
                    imagesLoading = false
                }
        }
    }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }
}

@Composable
internal fun rememberImagePickState(): ImagePickState {
    val context = LocalContext.current
    // remember has no key, so later context changes never reach an existing state.
    return remember { ImagePickState(context) }
}
