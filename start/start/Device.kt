// The host's part of a device, shared by the start and the tests: what Android and the device
// would have in place when the app starts.
package start

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ContentProviderController
import renrevik.image.basic.permission.imagePermissions
import standin.GalleryProvider

object Device {
    /**
     * Before the first activity: the MediaStore stand-in over the gallery folder, the graphics
     * runtime made ready for other threads, and androidx.startup's provider (Android creates it at
     * start, running the app's Initializers; Robolectric only when asked for it).
     */
    fun start(gallery: File) {
        val app = RuntimeEnvironment.getApplication()
        ContentProviderController.of(GalleryProvider(gallery)).create("media")
        warmUpGraphics()
        app.contentResolver.acquireContentProviderClient("com.ralraro.ps.androidx-startup")?.close()
    }

    /** The user has allowed the app to read the device's images. */
    fun grantImagePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*imagePermissions.toTypedArray())
    }

    /**
     * The graphics runtime looks its JNI classes (java.nio buffers among them) up on first use,
     * and only the main thread finds them: using each here keeps image loads on other threads
     * (Coil's) from aborting the process.
     */
    private fun warmUpGraphics() {
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        bitmap.copy(Bitmap.Config.HARDWARE, false)
        listOf<java.nio.Buffer>(
            java.nio.ByteBuffer.allocate(8), java.nio.ShortBuffer.allocate(4), java.nio.IntBuffer.allocate(2),
            java.nio.FloatBuffer.allocate(2), java.nio.LongBuffer.allocate(1), java.nio.DoubleBuffer.allocate(1),
            java.nio.CharBuffer.allocate(4),
        ).forEach { runCatching { bitmap.copyPixelsToBuffer(it) } }
    }

    /**
     * Answers the activity result the app last asked for with a real file, as the system's picker,
     * camera or document creator would: its content for GetContent and OpenDocument, the file to
     * write for CreateDocument, a copy into the given uri for TakePicture; several files for
     * GetMultipleContents. False if none is pending.
     */
    fun answer(activity: Activity, file: File, vararg more: File): Boolean {
        val started = shadowOf(activity).nextStartedActivityForResult ?: return false
        val intent = started.intent
        val result = when (intent.action) {
            MediaStore.ACTION_IMAGE_CAPTURE -> {
                val output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
                activity.contentResolver.openOutputStream(output)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
                null
            }
            Intent.ACTION_CREATE_DOCUMENT -> Intent().setData(Uri.fromFile(file.apply { parentFile?.mkdirs() }))
            else -> Intent().setData(Uri.fromFile(file)).apply {
                if (more.isNotEmpty()) clipData = ClipData.newRawUri(null, Uri.fromFile(file)).apply {
                    more.forEach { addItem(ClipData.Item(Uri.fromFile(it))) }
                }
            }
        }
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, result)
        return true
    }
}
