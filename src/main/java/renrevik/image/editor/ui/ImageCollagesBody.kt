package renrevik.image.editor.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.syletra.collages.CollageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import renrevik.image.basic.extension.uriToNoHardwareBitmap
import renrevik.image.editor.collages.DomainAspectRatio
import renrevik.image.editor.collages.ImageCollagesState
import kotlin.math.max

/** The width of a saved collage, in pixels; the preview is drawn at a third of it. */
private const val COLLAGE_WIDTH = 1800

/**
 * The collage page's body: the preview of the collage, drawn again whenever a setting changes;
 * when a save is requested it draws the full-size collage and hands it to the state.
 */
@Composable
fun pageBodyContent(navigateUp: () -> Unit, state: ImageCollagesState) {
    val context = LocalContext.current
    var preview by remember { mutableStateOf<Bitmap?>(null) }
    val uris = state.imageUris.orEmpty()
    // The images are decoded once for the preview and the saved collage alike.
    var images by remember { mutableStateOf<List<Bitmap>?>(null) }
    LaunchedEffect(uris) {
        images = withContext(Dispatchers.IO) {
            uris.map { context.uriToNoHardwareBitmap(it, IntSize(COLLAGE_WIDTH, COLLAGE_WIDTH)) }
        }
    }
    LaunchedEffect(images, state.collageType, state.aspectRatio, state.backgroundColor, state.spacing, state.cornerRadius) {
        val decoded = images ?: return@LaunchedEffect
        preview = withContext(Dispatchers.Default) { renderCollage(state, decoded, COLLAGE_WIDTH / 3) }
    }
    LaunchedEffect(state.collageCreationTrigger, images) {
        val decoded = images ?: return@LaunchedEffect
        if (state.collageCreationTrigger) {
            val bitmap = withContext(Dispatchers.Default) { renderCollage(state, decoded, COLLAGE_WIDTH) }
            state.updateCollageBitmap(bitmap)
        }
    }
    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = navigateUp) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
            }
            Text("拼贴画", fontWeight = FontWeight.Bold)
        }
        Box(
            modifier = Modifier.fillMaxWidth().weight(1f).padding(16.dp).padding(bottom = 80.dp),
            contentAlignment = Alignment.Center
        ) {
            preview?.let { Image(it.asImageBitmap(), contentDescription = "拼贴画预览") }
        }
    }
}

/**
 * Draws the collage width pixels wide: the background colour, then each image cropped to fill its
 * cell of the collage type, cells apart by the spacing and rounded by the corner radius (both in
 * pixels of a thousand-pixel-wide collage, so they keep their look at any size).
 */
private fun renderCollage(state: ImageCollagesState, images: List<Bitmap>, width: Int): Bitmap {
    val type = state.collageType.takeIf { it.count == images.size }
        ?: CollageType.typesFor(images.size).firstOrNull() ?: CollageType.empty
    val ratio = when (val aspect = state.aspectRatio) {
        DomainAspectRatio.Free -> 1f
        DomainAspectRatio.Original -> images.firstOrNull()?.let { it.width.toFloat() / it.height } ?: 1f
        else -> aspect.widthProportion / aspect.heightProportion
    }.takeIf { it.isFinite() && it > 0f } ?: 1f
    val height = max(1, (width / ratio).toInt())
    val collage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(collage)
    canvas.drawColor(state.backgroundColor.toArgb())
    val unit = width / 1000f
    val spacing = state.spacing * unit
    val corner = state.cornerRadius * unit
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    type.cells.zip(images).forEach { (cell, image) ->
        val target = RectF(
            cell.left * width + spacing / 2, cell.top * height + spacing / 2,
            cell.right * width - spacing / 2, cell.bottom * height - spacing / 2
        )
        if (target.width() <= 0f || target.height() <= 0f) return@forEach
        // Centre crop: the image scaled to cover the cell.
        val scale = max(target.width() / image.width, target.height() / image.height)
        val drawn = RectF(0f, 0f, image.width * scale, image.height * scale).apply {
            offset(target.centerX() - width() / 2, target.centerY() - height() / 2)
        }
        canvas.save()
        canvas.clipPath(Path().apply { addRoundRect(target, corner, corner, Path.Direction.CW) })
        canvas.drawBitmap(image, null, drawn, paint)
        canvas.restore()
    }
    return collage
}
