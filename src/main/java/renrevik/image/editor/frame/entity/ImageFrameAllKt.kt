/*
 * Reads the bundled frame entries from the app's asset JSON.
 */
@file:JvmName("ImageFrameAllKt")

package renrevik.image.editor.frame.entity

import android.content.Context
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

/**
 * The use block closes the asset stream, and the count field is discarded.
 */
fun Context.obtainAllFrames() = assets.open("frames/local_frame.json").use { open ->
    Json.decodeFromStream<ImageFrameAll>(open).results
}
