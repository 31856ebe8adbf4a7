/*
 * Runs cartoon-style conversion of the loaded image for a Compose screen. Choosing a style starts
 * a flow in rememberScope, if there is one. The flow either decodes a file already cached for that
 * style or uploads the scaled image bytes to the service. It then caches the result, shows it as
 * the target bitmap and moves the process dialog from processing to dismissed, or to an error
 * message on failure.
 */
package renrevik.image.aigc.states

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.Density

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.aigc.R
import renrevik.image.aigc.protocol.ImageAnimeRequest.Styles
import renrevik.image.aigc.service.AImageService
import renrevik.image.basic.extension.cacheBitmap
import renrevik.image.basic.extension.imageToByteArray
import renrevik.image.basic.extension.toBitmap
import renrevik.image.basic.extension.zoomUnification

/**
 * 卡通化
 */
class AnimeState(context: Context, density: Density, uri: Uri) : AImageBasicState(context, density, uri) {
    /**
     * Maps each style to the path returned by cacheBitmap, so choosing the same style again
     * decodes that file instead of calling the service. It is never cleared.
     */
    private val cacheImagePathMap = hashMapOf<AnimeStyle, String>()

    val animeStyles = listOf(
        AnimeStyle(Styles.CUTE, R.drawable.anime_cute),
        AnimeStyle(Styles.HAYAO, R.drawable.anime_hayao),
        AnimeStyle(Styles.JPFACE, R.drawable.anime_jpface),
        AnimeStyle(Styles.SHINKAI, R.drawable.anime_shinkai),
        AnimeStyle(Styles.PORTRAITSKETCH, R.drawable.anime_portrait_sketch),
    )

    /**
     * This is Compose state, so readers recompose when it changes. It starts at the first entry,
     * CUTE.
     */
    private var currentStyle by mutableStateOf(animeStyles.first())

    /**
     * Clears only the shown result. The cached paths stay in the map.
     */
    fun reset() {
        setTargetImageBitmap(null)
    }

    fun anime(style: AnimeStyle) {
        currentStyle = style
        // Nothing runs while rememberScope is null.
        rememberScope?.launch {
            flow {
                setProcessing(ProcessDialogStatus.Processing)
                // Reads the style parameter, not the current style.
                val cachePath = cacheImagePathMap[style]
                emit(
                    // 若缓存中没有，则需要上传思想图片给服务端卡通化
                    if (!cachePath.isNullOrBlank()) {
                        BitmapFactory.decodeFile(cachePath)
                    } else {
                        // A missing image, or a step that returns null, reaches the error below,
                        // and catch turns that into a message.
                        imageBitmap?.asAndroidBitmap()
                            ?.zoomUnification()
                            ?.imageToByteArray()
                            ?.let {
                                AImageService.anime(it, style.style).toBitmap()
                            }
                    } ?: error("No anime result")
                )
            }
                .catch {
                    setProcessing(ProcessDialogStatus.Message("卡通化出现问题"))
                }
                .collectLatest {
                    // On a cache hit, the decoded bitmap is cached again and its new path replaces
                    // the old map entry.
                    setTargetImageBitmap(null)
                    // 缓存卡通化后的图片
                    cacheImagePathMap[style] = context.cacheBitmap(it)
                    setTargetImageBitmap(it.asImageBitmap())
                    setProcessing(ProcessDialogStatus.Dismiss)
                }
        }
    }
}
