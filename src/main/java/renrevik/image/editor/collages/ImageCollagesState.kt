/*
 * Holds the observable settings of a collage editor and saves the rendered collage. download
 * stores a pending bitmap action and raises collageCreationTrigger. updateCollageBitmap lowers the
 * trigger and runs that action on the bitmap it receives. The coroutine scope exists only between
 * onRemembered and onForgotten or onAbandoned, so saves launch only while the state is remembered.
 */
package renrevik.image.editor.collages

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.syletra.collages.CollageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.downloadImage
import renrevik.image.basic.extension.suspendToast

class ImageCollagesState(
    private val context: Context
):RememberObserver {
    var imageUris:List<Uri>? by mutableStateOf(null)
    var collageType :CollageType by mutableStateOf(CollageType.empty)
    var collageCreationTrigger :Boolean by mutableStateOf(false)
    var backgroundColor: Color by mutableStateOf(Color.Black)
    var spacing: Float by mutableFloatStateOf(10f)
    var cornerRadius: Float by mutableFloatStateOf(0f)
    var aspectRatio: DomainAspectRatio by mutableStateOf(DomainAspectRatio.Numeric(1f,1f))
    var processing: ProcessDialogStatus by mutableStateOf(ProcessDialogStatus.Dismiss)
    var downloadSuccess: Boolean by mutableStateOf(false)
    /**
     * Set by download and run through updateCollageBitmap; cleared after the save finishes unless
     * a newer download has replaced it.
     */
    private var requestedOperation : ((Bitmap)->Unit)? = null
    /**
     * SupervisorJob keeps one failed save from cancelling later ones, and saving runs on the IO
     * dispatcher.
     */
    private var rememberScope : CoroutineScope? =null

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }
    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }
    override fun onRemembered() {
        // Keeps an existing scope, so a repeated call does not drop saves that are still running.
        if(rememberScope != null) return
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
    fun updateImageUris(uris: List<Uri>){
        imageUris =uris
    }
    fun updateCollageBitmap(bitmap: Bitmap){
        collageCreationTrigger =false
        requestedOperation?.invoke(bitmap)
    }
    fun updateCollageType(type: CollageType) {
        collageType =type
    }

    fun download(){
        requestedOperation = { bitmap ->
            val current = requestedOperation
            rememberScope?.launch {
                // Wrapping the bitmap in a flow lets catch turn a failure in downloadImage into an
                // error message, which leaves downloadSuccess unchanged.
                flow { emit(bitmap) }
                    .map { context.downloadImage(it) }
                    .catch {
                       processing = ProcessDialogStatus.Message("保存出现问题")
                    }
                    .collectLatest {
                        processing = ProcessDialogStatus.Dismiss
                        downloadSuccess = true
                        context.suspendToast("已成功保存至相册")
                    }
                // Identity check: if download was called again in the meantime, its newer action
                // is kept.
                if (requestedOperation === current) requestedOperation =null
            }
        }
        // Raising the trigger requests a render, and the result comes back through
        // updateCollageBitmap.
        collageCreationTrigger =true
        processing = ProcessDialogStatus.Processing
    }
}
