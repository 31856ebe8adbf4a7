/*
 * Keeps the state of a Compose multi-image picker. refreshImages loads images through
 * context.getAllImage on a background scope and fills allImageItemList and imageFolderList. A flow
 * started in onRemembered combines the selected folder with all images into currentImageList, from
 * which displayImagesStatus builds a headed list. Because both use rememberScope, refreshImages
 * does nothing until onRemembered has run. Selection toggles items in selectedImageList, capped at
 * maxCount.
 */
package renrevik.image.basic.imagepicker

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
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

/**
 * 图片选择器
 */
class ImageMultiplePickState(private val context: Context, private val maxCount: Int) :
    RememberObserver {
    /**
     * Created in onRemembered and cancelled and nulled when forgotten or abandoned; while it is
     * null, every launch through it is skipped.
     */
    private var rememberScope: CoroutineScope? = null

    internal val allImageItemList = mutableStateListOf<ImageItem>()

    private var imagesLoading by mutableStateOf(false)
    /**
     * Loading wins over Empty. Otherwise the list opens with one fixed head, and a date head is
     * added only when the date differs from the previous item's, that date is non-blank, and index
     * > 10. Example: dates A for items 0–10 and B from 11 give a B head before item 11. A change
     * at index 5 adds no head, so items 0–10 stay under the first head.
     */
    val displayImagesStatus by derivedStateOf {
        if (imagesLoading) {
            return@derivedStateOf DisplayImagesStatus.Loading
        }
        if (currentImageList.isEmpty()) {
            return@derivedStateOf DisplayImagesStatus.Empty
        }
        var addDate = ""
        val list = buildList<ImagePickerItem> {
            add(ImagePickerItem.Head("最近"))
            currentImageList.forEachIndexed { index, item ->
                if (addDate.isNotBlank() && item.addDate != addDate && index > 10) {
                    add(ImagePickerItem.Head(item.addDate))
                }
                add(ImagePickerItem.Image(item.uri, item.id))
                addDate = item.addDate
            }
        }
        DisplayImagesStatus.Success(list)
    }
    var selectedImageFolder by mutableStateOf<ImageFolderType>(ImageFolderType.All)
    val imageFolderList = mutableStateListOf<ImageFolderType>()
    val currentImageList = mutableStateListOf<ImageItem>()

    val selectedImageList = mutableStateListOf<ImagePickerItem.Image>()

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        if (rememberScope != null) {
            return
        }
        // SupervisorJob keeps one failed child from cancelling the others launched in this scope.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        rememberScope?.launch {
            // toList copies the list, so each change to allImageItemList emits a fresh value.
            // distinctUntilChanged then drops results equal to the last one, such as a folder
            // switch that leaves the same items.
            combine(
                flow = snapshotFlow { selectedImageFolder },
                flow2 = snapshotFlow { allImageItemList.toList() },
                transform = { imageFolder, imageList ->
                    if (imageFolder != ImageFolderType.All) {
                        // Folder matching compares each item's folder string with the selected
                        // folder's name.
                        imageList.filter { it.folder == imageFolder.name }
                    } else {
                        imageList
                    }
                }
            ).distinctUntilChanged()
                .catch {
                    // errors are ignored
                }.collectLatest { imageItems ->
                    currentImageList.clear()
                    currentImageList.addAll(imageItems)
                }
        }
    }

    fun refreshImages() {
        rememberScope?.launch {
            flow {
                // Setting this before loading makes displayImagesStatus report Loading. On
                // failure, catch only resets the flag, so the lists from the previous load stay
                // shown.
                imagesLoading = true
                emit(context.getAllImage())
            }
                .catch {
                    imagesLoading = false
                }
                .collectLatest { imageList ->
                    imageFolderList.clear()
                    allImageItemList.clear()
                    // An empty result leaves both lists empty, so not even the All entry is
                    // offered.
                    if (imageList.isNotEmpty()) {
                        imageFolderList.add(ImageFolderType.All)
                        imageFolderList.addAll(imageList.map { it.folder }
                            .distinct()
                            .map { ImageFolderType.Folder(it) })
                        allImageItemList.addAll(imageList)
                    }
                    imagesLoading = false
                }
        }
    }


    /** The image's place in the selection, or -1. */
    fun getSelectedIndex(imageInfo: ImagePickerItem.Image) = selectedImageList.indexOf(imageInfo)

    fun unselectImage(imageInfo: ImagePickerItem.Image) {
        selectedImageList.remove(imageInfo)
    }

    /**
     * Toggles the item; when the selection is already at maxCount, a new item is not added and a
     * toast is shown instead.
     */
    fun selectImage(imageItem: ImagePickerItem.Image) {
        if (selectedImageList.contains(imageItem)) {
            selectedImageList.remove(imageItem)
        } else {
            if (selectedImageList.size >= maxCount) {
                Toast.makeText(context, "图片选择超过最大限制", Toast.LENGTH_SHORT).show()
            } else {
                selectedImageList.add(imageItem)
            }
        }
    }
}

@Composable
internal fun rememberImageMultiplePickState(limit: Int): ImageMultiplePickState {
    val context = LocalContext.current
    // remember has no keys, so the context and limit from the first composition are kept even if
    // limit later changes.
    return remember { ImageMultiplePickState(context, limit) }
}
