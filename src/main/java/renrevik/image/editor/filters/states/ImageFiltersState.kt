/*
 * Holds the state of an image filter editor: it loads an image from a content Uri, previews one
 * filter on it, keeps an undo/redo history of committed results as PNG files in the cache
 * directory, and saves the result to the shared image collection. Compose state fields are the
 * shared data. Three coroutines started in onRemembered watch those fields through snapshotFlow
 * and write their results back. imageBitmap is the committed image, and currentImageBitmap is the
 * preview derived from it and currentFilter. Loading, redo, undo, cache and download do nothing
 * until the state has been remembered, because they all launch on the scope created there.
 */
package renrevik.image.editor.filters.states

import android.content.ContentValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Animation
import androidx.compose.material.icons.rounded.EditRoad
import androidx.compose.material.icons.rounded.FilterHdr
import androidx.compose.material.icons.rounded.FormatColorFill
import androidx.compose.material.icons.rounded.LensBlur
import androidx.compose.material.icons.rounded.Light
import androidx.compose.material.icons.rounded.Pix
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.material.icons.rounded.TableChart
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import coil3.transform.Transformation
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import renrevik.common.basic.exception.mapLatestRunCatching
import renrevik.common.basic.exception.resultCatchFilter
import renrevik.common.basic.logger.Logger
import renrevik.common.basic.logger.RenrevikLogger
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.editor.R
import renrevik.image.editor.filters.model.UiFilter
import renrevik.image.editor.filters.params.Filter
import renrevik.image.editor.filters.provider.AndroidFilterProvider
import renrevik.image.editor.filters.utils.toCoil
import coil3.size.Size as CoilSize

/**
 * Implements RememberObserver so that its background work is tied to the composition that
 * remembers it.
 */
class ImageFiltersState(
    private val context: Context,
    internal val density: Density,
    private val imageUri: Uri,
) : RememberObserver {

    internal val logger: Logger = RenrevikLogger.logger {}

    /**
     * Drives a progress dialog: each job sets Processing when it starts and Dismiss when it
     * finishes or fails.
     */
    var processStatus by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)

    /**
     * Non-null only between onRemembered and onForgotten or onAbandoned; calls made outside that
     * window are skipped silently.
     */
    private var rememberScope: CoroutineScope? = null

    private val filterProvider by lazy { AndroidFilterProvider(context) }

    /**
     * Measured container size in pixels; it stays Size.Zero until the first measure, and the
     * loader waits for that.
     */
    private var imageBoxSize by mutableStateOf(Size.Zero)

    var imageDisplaySize by mutableStateOf(DpSize.Zero)

    var imageBitmap by mutableStateOf<Bitmap?>(null)

    /**
     * Preview shown to the user: the committed image with currentFilter applied, or the committed
     * image itself when no filter is set.
     */
    var currentImageBitmap by mutableStateOf<Bitmap?>(null)

    /**
     * Filter being edited; null means the preview matches the committed image.
     */
    var currentFilter: UiFilter<*>? by mutableStateOf(null)

    val isFilterProcess by derivedStateOf { currentFilter != null }

    val filterTypes = listOf(
        Pair(Icons.Rounded.Speed, context.getString(R.string.simple_effects)),
        Pair(Icons.Rounded.FormatColorFill, context.getString(R.string.color)),
        Pair(Icons.Rounded.TableChart, context.getString(R.string.lut)),
        Pair(Icons.Rounded.Light, context.getString(R.string.light_aka_illumination)),
        Pair(Icons.Rounded.FilterHdr, context.getString(R.string.effect)),
        Pair(Icons.Rounded.LensBlur, context.getString(R.string.blur)),
        Pair(Icons.Rounded.Pix, context.getString(R.string.pixelation)),
        Pair(Icons.Rounded.Animation, context.getString(R.string.distortion)),
        Pair(Icons.Rounded.EditRoad, context.getString(R.string.dithering)),
    )

    val allFilters by derivedStateOf { UiFilter.groupedEntries(context) }

    /**
     * Absolute paths of cached PNG steps, oldest first; cacheIndex marks the entry currently
     * committed.
     */
    private val cacheList = mutableStateListOf<String>()

    private var cacheIndex by mutableIntStateOf(0)

    private val historyMutex = Mutex()

    val redoEnable: Boolean by derivedStateOf { cacheIndex < cacheList.lastIndex }

    val undoEnable: Boolean by derivedStateOf { cacheIndex > 0 }

    private var downloadUri by mutableStateOf<Uri?>(null)

    /**
     * Becomes true after the first successful download and stays true, because downloadUri is
     * never reset.
     */
    val celebrate by derivedStateOf { downloadUri != null }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    fun updateImageBoxSize(size: IntSize) {
        imageBoxSize = size.toSize()
    }

    override fun onRemembered() {
        // A second onRemembered on the same instance must not start duplicate collectors.
        if (rememberScope != null) {
            return
        }
        // SupervisorJob keeps one failing child from cancelling the others, and IO suits the
        // blocking decode and file work.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        rememberScope = scope

        // Loads the source image once the container has been measured
        scope.launch {
            processStatus = ProcessDialogStatus.Processing

            snapshotFlow { imageBoxSize }
                .filter { it != Size.Zero && imageBitmap == null }
                .distinctUntilChanged()
                .map {
                    // A null stream or undecodable data becomes an exception here, which the catch
                    // below turns into a dismissed dialog; the flow then ends, so loading is not
                    // retried.
                    checkNotNull(
                        context.contentResolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it) }
                    )
                }
                .catch { processStatus = ProcessDialogStatus.Dismiss }
                .collectLatest { bitmap ->
                    imageBitmap = bitmap
                    // The preview starts out as the unfiltered image.
                    currentImageBitmap = bitmap
                    processStatus = ProcessDialogStatus.Dismiss
                }
        }

        // Fits the image into the container, keeping its aspect ratio
        scope.launch {
            snapshotFlow { imageBitmap }
                .filterNotNull()
                .combine(snapshotFlow { imageBoxSize }) { bitmap, boxSize -> bitmap to boxSize }
                .catch { }
                .collectLatest { (bitmap, boxSize) ->
                    val scale = minOf(boxSize.width / bitmap.width, boxSize.height / bitmap.height)
                    // Example: a 2000x1000 bitmap in a 1000x800 box gives scale min(0.5, 0.8) =
                    // 0.5, so the image shows at 1000x500 px, converted to dp.
                    imageDisplaySize = with(density) {
                        DpSize((bitmap.width * scale).toDp(), (bitmap.height * scale).toDp())
                    }
                }
        }

        // Renders the preview for the selected filter
        scope.launch {
            // Re-runs whenever either the committed image or the selected filter changes.
            snapshotFlow { imageBitmap }
                .filterNotNull()
                .combine(snapshotFlow { currentFilter }) { bitmap, filter -> bitmap to filter }
                .mapLatestRunCatching { (bitmap, filter) ->
                    if (filter == null) {
                        bitmap
                    } else {
                        // CoilSize.ORIGINAL makes the transformation run at the bitmap's full
                        // resolution.
                        filterToTransformation(filter).transform(bitmap, CoilSize.ORIGINAL)
                    }
                }
                .resultCatchFilter { processStatus = ProcessDialogStatus.Dismiss }
                .collectLatest { bitmap -> currentImageBitmap = bitmap }
        }
    }

    fun filterToTransformation(filter: UiFilter<*>): Transformation {
        // The cast throws if the UiFilter is not also a Filter.
        return filterProvider.filterToTransformation(filter as Filter<*>).toCoil()
    }

    fun setFilter(filter: UiFilter<*>) {
        currentFilter = filter
    }

    fun redo() {
        rememberScope?.launch {
            historyMutex.withLock {
                flow {
                    processStatus = ProcessDialogStatus.Processing
                    // The path is read before the index moves, so an out-of-range read throws
                    // while cacheIndex is unchanged, and the catch only dismisses the dialog.
                    val path = cacheList[cacheIndex + 1]
                    cacheIndex += 1
                    emit(path)
                }
                    .map { path -> checkNotNull(BitmapFactory.decodeFile(path)) }
                    .catch { processStatus = ProcessDialogStatus.Dismiss }
                    .collectLatest { bitmap ->
                        imageBitmap = bitmap
                        // Only the committed image changes here; the preview pipeline then
                        // recomputes currentImageBitmap with whatever filter is still set.
                        processStatus = ProcessDialogStatus.Dismiss
                    }
            }
        }
    }

    fun undo() {
        rememberScope?.launch {
            historyMutex.withLock {
                flow {
                    processStatus = ProcessDialogStatus.Processing
                    // Same order as redo: read first, then decrement, so a failed read at index 0
                    // leaves the history untouched.
                    val path = cacheList[cacheIndex - 1]
                    cacheIndex -= 1
                    emit(path)
                }
                    .map { path -> checkNotNull(BitmapFactory.decodeFile(path)) }
                    .catch { processStatus = ProcessDialogStatus.Dismiss }
                    .collectLatest { bitmap ->
                        imageBitmap = bitmap
                        processStatus = ProcessDialogStatus.Dismiss
                    }
            }
        }
    }

    fun clearFilter() {
        currentFilter = null
    }

    fun updateFilter(value: Any) {
        // Does nothing when no filter is selected; assigning the copy as new state lets the
        // preview pipeline pick up the changed value.
        currentFilter = currentFilter?.copy(value)
    }

    fun cache() {
        rememberScope?.launch {
            flow {
                processStatus = ProcessDialogStatus.Processing
                // Commits what the user currently sees, filter included; before the image has
                // loaded this is null and the job fails quietly.
                emit(checkNotNull(currentImageBitmap))
            }
                .map { bitmap ->
                    val file = File(context.cacheDir, "filter_${System.currentTimeMillis()}.png")
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    bitmap to file.absolutePath
                }
                .catch { processStatus = ProcessDialogStatus.Dismiss }
                .collectLatest { (bitmap, path) ->
                    // Entries after the current position are dropped before the new one is added
                    while (cacheList.lastIndex > cacheIndex) {
                        // Example: with list [a, b, c] and index 1 after an undo, c is removed,
                        // the new d is appended, giving [a, b, d] with index 2.
                        cacheList.removeAt(cacheList.lastIndex)
                    }
                    cacheList.add(path)
                    // After the first cache on an empty list, the index stays 0, so undoEnable
                    // remains false until a second step exists.
                    cacheIndex = cacheList.lastIndex
                    imageBitmap = bitmap
                    // The filter is cleared because the committed image already contains it, and
                    // keeping it would make the preview apply it a second time.
                    currentFilter = null
                    processStatus = ProcessDialogStatus.Dismiss
                }
        }
    }

    fun download() {
        rememberScope?.launch {
            flow {
                processStatus = ProcessDialogStatus.Processing
                emit(checkNotNull(currentImageBitmap))
            }
                .map { bitmap ->
                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.png")
                        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    }
                    // Inserting the MediaStore row can return null, and checkNotNull routes that
                    // case to the catch.
                    val uri = checkNotNull(
                        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    )
                    context.contentResolver.openOutputStream(uri)?.use {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                    }
                    uri
                }
                .catch { processStatus = ProcessDialogStatus.Dismiss }
                .collectLatest { uri ->
                    downloadUri = uri
                    processStatus = ProcessDialogStatus.Dismiss
                }
        }
    }
}

/**
 * Keyed on imageUri, so a new Uri builds a new state; context and density are taken only when the
 * state is created.
 */
@Composable
fun rememberImageFiltersState(imageUri: Uri): ImageFiltersState {
    val context = LocalContext.current
    val density = LocalDensity.current
    return remember(imageUri) { ImageFiltersState(context, density, imageUri) }
}
