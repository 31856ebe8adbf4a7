/*
 * Holds the UI state for bundling a user-chosen set of file URIs into one zip written to a target
 * URI. Callers add and remove URIs in an observable set, then call downloadZip. That work runs on
 * an IO coroutine scope that exists only while the object is remembered by composition. The export
 * flow opens the output stream, writes one entry per readable file and reports progress through
 * processing. It ends with either an error message on failure, or a toast and zipSuccess set on
 * success.
 */
package renrevik.image.tools.zip

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.runtime.setValue
import java.io.BufferedInputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.io.copyTo
import kotlin.io.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import renrevik.common.basic.extension.getFilename
import renrevik.common.basic.extension.openOutputStream
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.basic.extension.suspendToast
import renrevik.image.basic.extension.tryOpenInputStream

class ZipState(
    private val context: Context,
) : RememberObserver {

    /**
     * Created in onRemembered and cancelled when forgotten or abandoned; while it is null,
     * downloadZip launches nothing.
     */
    private var rememberScope: CoroutineScope? = null

    var processing by mutableStateOf<ProcessDialogStatus>(ProcessDialogStatus.Dismiss)

    var zipSuccess by mutableStateOf(false)

    val fileUris = mutableStateSetOf<Uri>()

    val hasFiles by derivedStateOf { fileUris.isNotEmpty() }

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Stops a repeated remember from creating a second scope and leaving jobs in the first one
        // uncancelled.
        if (rememberScope != null) return
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    fun addFileUri(uris: List<Uri>) {
        fileUris += uris
    }

    fun removeFileUri(uri: Uri) {
        fileUris -= uri
    }

    fun downloadZip(uri: Uri) {
        rememberScope?.launch {
            flow<OutputStream> {
                processing = ProcessDialogStatus.Processing
                emit(context.openOutputStream(uri))
            }.map { stream ->
                stream.use {
                    ZipOutputStream(stream).use { zos ->
                        // Files that cannot be opened are skipped
                        val usedNames = mutableSetOf<String>()
                        fileUris.forEach { fileUri ->
                            context.tryOpenInputStream(fileUri)?.use { inputStream ->
                                BufferedInputStream(inputStream).use {
                                    // Entries are named by file name; a repeated name gets a
                                    // numeric prefix so every entry name stays distinct.
                                    val name = context.getFilename(fileUri)
                                    var entryName = name
                                    var n = 1
                                    // For two files both named a.png, the second tries a.png,
                                    // fails, and becomes 1_a.png; a third would also fail on
                                    // 1_a.png and become 2_a.png.
                                    while (!usedNames.add(entryName)) entryName = "${n++}_$name"
                                    // putNextEntry also closes any entry still open, so each
                                    // file's bytes land in their own entry.
                                    zos.putNextEntry(ZipEntry(entryName))
                                    it.copyTo(zos, 1024)
                                }
                            }
                        }
                    }
                }
            }.catch {
                // A failure while opening the output or writing entries ends here, so the
                // collector never runs and zipSuccess stays false.
                processing = ProcessDialogStatus.Message("压缩文件出现问题")
            }.collectLatest {
                processing = ProcessDialogStatus.Dismiss
                context.suspendToast("Zip文件已成功保存")
                zipSuccess = true
            }
        }
    }

}
