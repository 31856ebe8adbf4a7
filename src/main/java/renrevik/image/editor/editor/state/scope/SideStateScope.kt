/*
 * Produces framed copies of the current image. sideInit loads the built-in presets into
 * sideValueList. sidePick selects one by index and resets the border thickness to the start of
 * that preset's range. sideCacheBitmap then paints the preset's border drawables onto a mutable
 * copy of currentBitmap, with the thickness taken as sideWidthProportion of the shorter image
 * side. The preset whose thumb is imgly_frame_dia_thumb gets tiled top and bottom strips; every
 * other preset gets a stretched eight-piece border. sideCancel clears the selection and returns
 * processType to Edit.
 */
package renrevik.image.editor.editor.state.scope

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlin.math.min
import kotlin.math.roundToInt
import renrevik.image.editor.R
import renrevik.image.editor.editor.state.ImageEditType

/**
 * Implementers supply the state properties, and the default methods below hold all the drawing
 * logic, so the frame result depends only on those properties at call time.
 */
interface SideStateScope {

    /**
     * -1 means no preset is selected, as set by sideCancel. Any other index outside sideValueList
     * acts the same way in sideCacheBitmap, because lookups use getOrNull.
     */
    var sideValueIndex: Int
    /**
     * This is the border thickness as a fraction of the shorter image side. For example, 0.1 on a
     * 1000x800 image gives edgeSize 80.
     */
    var sideWidthProportion: Float

    val context: Context

    val sideValue: ImageSideValue?

    var processType: ImageEditType
    /**
     * The drawing methods only read this through copy(), so the frame is never painted onto it
     * directly.
     */
    var currentBitmap: Bitmap
    /**
     * It is empty until sideInit runs, and until then every lookup by index yields null.
     */
    val sideValueList: MutableList<ImageSideValue>

    /**
     * The choice between the two drawing methods depends only on the selected preset's thumb
     * resource. Every call decodes and scales the drawables again, so the result is rebuilt from
     * currentBitmap each time rather than reused.
     */
    fun sideCacheBitmap(): Bitmap {
        return when (val value: ImageSideValue? =
            sideValueList.getOrNull(sideValueIndex)
        ) {
            // With no valid selection, the caller receives the same currentBitmap object, not a
            // copy.
            null -> currentBitmap
            else -> if (value.thumb == R.drawable.imgly_frame_dia_thumb) cacheDiaBitmap(value)
            else cacheNormalBitmap(value)
        }
    }

    fun sideCancel() {
        // This resets the selection so the next sideCacheBitmap call returns the unframed
        // currentBitmap.
        sideValueIndex = -1
        processType = ImageEditType.Edit
    }

    fun sideInit() {
        // The emptiness check keeps repeated calls from appending the presets a second time.
        if (sideValueList.isEmpty()) {
            sideValueList.addAll(imageSideList)
        }
    }

    fun sidePick(index: Int) {
        // The index is stored even when it is out of range, in which case the proportion stays
        // unchanged.
        sideValueIndex = index
        sideValueList.getOrNull(sideValueIndex)
            ?.let {
                // Every pick starts at the lower bound, so an earlier adjustment is not carried
                // over to another preset. For example, the last preset starts at 0.05.
                sideWidthProportion = it.widthProRange.start
            }
    }

    /**
     * This draws corners as edgeSize squares and stretches each side piece to fill the gap between
     * corners, leaving the image size unchanged. Example at 1000x800 with edgeSize 80: corners
     * land at (0,0), (920,0), (920,720) and (0,720), the top and bottom strips are 840x80, and the
     * left and right strips are 80x640.
     */
    private fun cacheNormalBitmap(value: ImageSideValue): Bitmap {
        val copied: ImageBitmap = currentBitmap
            .copy(Bitmap.Config.ARGB_8888, true)
            .asImageBitmap()
        val paint = Paint()
        val resources: Resources = context.resources
        val canvas = Canvas(copied)
        // createScaledBitmap rejects a width or height of zero or less. edgeSize must therefore
        // round to at least 1, and twice edgeSize must stay below both image sides.
        val edgeSize: Float =
            min(copied.width, copied.height) * sideWidthProportion
        // This decodes a drawable into an edgeSize square. It is used for three of the corners,
        // while topLeft is decoded inline with the same size.
        val decodeBitmap: (resourceId: Int) -> ImageBitmap = { id ->
            BitmapFactory.decodeResource(resources, id)
                .let { bitmap ->
                    Bitmap.createScaledBitmap(
                        bitmap,
                        edgeSize.roundToInt(),
                        edgeSize.roundToInt(),
                        true
                    )
                }
                .asImageBitmap()
        }
        // This is the height left between the top and bottom corners, used by both vertical
        // strips. For example, 800 - 2*80 = 640.
        val baseRectHeight: Float = copied.height - edgeSize * 2
        // The left strip starts at y = edgeSize, so it does not cover the top-left corner drawn
        // next.
        BitmapFactory.decodeResource(resources, value.left)
            .let { bitmap ->
                Bitmap.createScaledBitmap(
                    bitmap,
                    edgeSize.roundToInt(),
                    baseRectHeight.roundToInt(),
                    true
                )
            }
            .asImageBitmap()
            .let { baseBitmap ->
                canvas.drawImage(
                    baseBitmap,
                    Offset(0f, edgeSize),
                    paint
                )
            }
        BitmapFactory.decodeResource(resources, value.topLeft)
            .let { bitmap ->
                Bitmap.createScaledBitmap(
                    bitmap,
                    edgeSize.roundToInt(),
                    edgeSize.roundToInt(),
                    true
                )
            }
            .asImageBitmap()
            .let { baseBitmap ->
                canvas.drawImage(
                    baseBitmap,
                    Offset.Zero,
                    paint
                )
            }
        // The width excludes both corners, so the strip spans from x = edgeSize to width -
        // edgeSize.
        BitmapFactory.decodeResource(resources, value.top)
            .let { bitmap ->
                Bitmap.createScaledBitmap(
                    bitmap,
                    (copied.width - edgeSize * 2).roundToInt(),
                    edgeSize.roundToInt(),
                    true
                )
            }
            .asImageBitmap()
            .let { baseBitmap ->
                canvas.drawImage(
                    baseBitmap,
                    Offset(edgeSize, 0f),
                    paint
                )
            }
        // The x position width - edgeSize puts the square flush with the right edge. For example,
        // 1000 - 80 = 920.
        decodeBitmap(value.topRight)
            .let { baseBitmap ->
                canvas.drawImage(
                    baseBitmap,
                    Offset(copied.width - edgeSize, 0f),
                    paint
                )
            }
        // This mirrors the left strip at x = width - edgeSize and has the same height.
        BitmapFactory.decodeResource(resources, value.right)
            .let { bitmap ->
                Bitmap.createScaledBitmap(
                    bitmap,
                    edgeSize.roundToInt(),
                    baseRectHeight.roundToInt(),
                    true
                )
            }
            .asImageBitmap()
            .let { baseBitmap ->
                canvas.drawImage(
                    baseBitmap,
                    Offset(copied.width - edgeSize, edgeSize),
                    paint
                )
            }
        decodeBitmap(value.bottomRight)
            .let { baseBitmap ->
                canvas.drawImage(
                    baseBitmap,
                    Offset(copied.width - edgeSize, copied.height - edgeSize),
                    paint
                )
            }
        // This is drawn at y = height - edgeSize, for example 720, with the same width as the top
        // strip.
        BitmapFactory.decodeResource(resources, value.bottom)
            .let { bitmap ->
                Bitmap.createScaledBitmap(
                    bitmap,
                    (copied.width - edgeSize * 2).roundToInt(),
                    edgeSize.roundToInt(),
                    true
                )
            }
            .asImageBitmap()
            .let { baseBitmap ->
                canvas.drawImage(
                    baseBitmap,
                    Offset(edgeSize, copied.height - edgeSize),
                    paint
                )
            }
        decodeBitmap(value.bottomLeft)
            .let { baseBitmap ->
                canvas.drawImage(
                    baseBitmap,
                    Offset(0f, copied.height - edgeSize),
                    paint
                )
            }
        // The copy now carries the frame, while currentBitmap is left as it was.
        return copied.asAndroidBitmap()
    }

    /**
     * The top and bottom rows are made of whole tiles across the full width, so the corners are
     * covered by the end tiles. The topLeft, topRight, bottomLeft and bottomRight drawables are
     * used as short caps at the ends of each side column. Each side column stacks a cap, a
     * stretched strip and a cap between the two rows, and together they fill the height exactly.
     */
    private fun cacheDiaBitmap(value: ImageSideValue): Bitmap {
        val copied: ImageBitmap = currentBitmap
            .copy(Bitmap.Config.ARGB_8888, true)
            .asImageBitmap()
        val paint = Paint()
        val resources: Resources = context.resources
        val canvas = Canvas(copied)
        val edgeSize: Float =
            min(copied.width, copied.height) * sideWidthProportion
        // The top and bottom strips are tiled across the whole width.
        val columns: Int = ((copied.width / (edgeSize * 0.79719186f)).roundToInt())
        // Tiles are resized so that columns of them fill the width with no gap. Example: 1000x800
        // at 0.08 gives edgeSize 64. Then 64 * 0.79719186 ≈ 51.02, and 1000 / 51.02 ≈ 19.6 rounds
        // to 20 columns, so scaledEdge is 50. While sideWidthProportion is at most 0.25, edgeSize
        // is at most a quarter of the width, so columns is at least 5 and never 0.
        val scaledEdge: Float = copied.width.toFloat() / columns.toFloat()
        // One scaled tile is decoded once and drawn repeatedly, rather than decoded per column.
        BitmapFactory.decodeResource(resources, value.top)
            .let { bitmap ->
                Bitmap.createScaledBitmap(
                    bitmap,
                    scaledEdge.roundToInt(),
                    edgeSize.roundToInt(),
                    true
                )
            }
            .asImageBitmap()
            .let { baseBitmap ->
                repeat(columns) {
                    // Tile i starts at x = i * scaledEdge. In the example, these are x = 0, 50, …,
                    // 950, and the last one ends at 1000.
                    canvas.drawImage(
                        baseBitmap,
                        Offset(
                            it * scaledEdge,
                            0f
                        ),
                        paint
                    )
                }
            }
        BitmapFactory.decodeResource(resources, value.bottom)
            .let { bitmap ->
                Bitmap.createScaledBitmap(
                    bitmap,
                    scaledEdge.roundToInt(),
                    edgeSize.roundToInt(),
                    true
                )
            }
            .asImageBitmap()
            .let { baseBitmap ->
                repeat(columns) {
                    // The bottom row sits at y = height - edgeSize, for example 736, with the same
                    // columns as the top row.
                    canvas.drawImage(
                        baseBitmap,
                        Offset(
                            it * scaledEdge,
                            copied.height - edgeSize
                        ),
                        paint
                    )
                }
            }
        // This is the cap height at each end of a side column, tied to edgeSize. For example, 64 /
        // 2.4730291 ≈ 25.88, which is scaled to 26 px.
        val sideEdge: Float = edgeSize / 2.4730291f
        // This cap starts just below the top row, at y = edgeSize, and not at the image corner.
        BitmapFactory.decodeResource(resources, value.topLeft)
            .let { bitmap ->
                Bitmap.createScaledBitmap(
                    bitmap,
                    edgeSize.roundToInt(),
                    sideEdge.roundToInt(),
                    true
                )
            }
            .asImageBitmap()
            .let { baseBitmap ->
                canvas.drawImage(
                    baseBitmap,
                    Offset(
                        0f,
                        edgeSize
                    ),
                    paint
                )
            }
        // This is the height left for the stretched side strip after both rows and both caps. For
        // example, 800 - 2*25.88 - 2*64 ≈ 620.24, which rounds to 620. It must stay positive, or
        // createScaledBitmap rejects it.
        val vRectSideEdge: Float = copied.height - sideEdge * 2 - edgeSize * 2
        // The strip begins where the top cap ends. In the example, it spans about y 89.88 to
        // 710.12.
        BitmapFactory.decodeResource(resources, value.left)
            .let { bitmap ->
                Bitmap.createScaledBitmap(
                    bitmap,
                    edgeSize.roundToInt(),
                    vRectSideEdge.roundToInt(),
                    true
                )
            }
            .asImageBitmap()
            .let { baseBitmap ->
                canvas.drawImage(
                    baseBitmap,
                    Offset(
                        0f,
                        sideEdge + edgeSize
                    ),
                    paint
                )
            }
        // The bottom cap ends exactly where the bottom row begins, at height - edgeSize.
        BitmapFactory.decodeResource(resources, value.bottomLeft)
            .let { bitmap ->
                Bitmap.createScaledBitmap(
                    bitmap,
                    edgeSize.roundToInt(),
                    sideEdge.roundToInt(),
                    true
                )
            }
            .asImageBitmap()
            .let { baseBitmap ->
                canvas.drawImage(
                    baseBitmap,
                    Offset(
                        0f,
                        copied.height - edgeSize - sideEdge
                    ),
                    paint
                )
            }
        // The right column repeats the left layout at x = width - edgeSize, for example 936.
        BitmapFactory.decodeResource(resources, value.topRight)
            .let { bitmap ->
                Bitmap.createScaledBitmap(
                    bitmap,
                    edgeSize.roundToInt(),
                    sideEdge.roundToInt(),
                    true
                )
            }
            .asImageBitmap()
            .let { baseBitmap ->
                canvas.drawImage(
                    baseBitmap,
                    Offset(
                        copied.width - edgeSize,
                        edgeSize
                    ),
                    paint
                )
            }
        BitmapFactory.decodeResource(resources, value.right)
            .let { bitmap ->
                Bitmap.createScaledBitmap(
                    bitmap,
                    edgeSize.roundToInt(),
                    vRectSideEdge.roundToInt(),
                    true
                )
            }
            .asImageBitmap()
            .let { baseBitmap ->
                canvas.drawImage(
                    baseBitmap,
                    Offset(
                        copied.width - edgeSize,
                        sideEdge + edgeSize
                    ),
                    paint
                )
            }
        // This closes the right column just above the bottom row, matching the bottomLeft
        // placement.
        BitmapFactory.decodeResource(resources, value.bottomRight)
            .let { bitmap ->
                Bitmap.createScaledBitmap(
                    bitmap,
                    edgeSize.roundToInt(),
                    sideEdge.roundToInt(),
                    true
                )
            }
            .asImageBitmap()
            .let { baseBitmap ->
                canvas.drawImage(
                    baseBitmap,
                    Offset(
                        copied.width - edgeSize,
                        copied.height - sideEdge - edgeSize
                    ),
                    paint
                )
            }
        // The diamond-style frame is returned on a copy, and currentBitmap is left unchanged.
        return copied.asAndroidBitmap()
    }
}

/**
 * These are the presets sideInit copies in, in this order, so picker indices follow this order.
 * Only the first and last set widthProRange here, and sidePick starts them at 0.08 and 0.05. The
 * first entry's thumb is what sends sideCacheBitmap to cacheDiaBitmap.
 */
private val imageSideList: List<ImageSideValue> = listOf(
    ImageSideValue(
        thumb = R.drawable.imgly_frame_dia_thumb,
        topLeft = R.drawable.imgly_frame_dia_top_left,
        top = R.drawable.imgly_frame_dia_top,
        topRight = R.drawable.imgly_frame_dia_top_right,
        right = R.drawable.imgly_frame_dia_right,
        bottomRight = R.drawable.imgly_frame_dia_bottom_right,
        bottom = R.drawable.imgly_frame_dia_bottom,
        bottomLeft = R.drawable.imgly_frame_dia_bottom_left,
        left = R.drawable.imgly_frame_dia_left,
        widthProRange = 0.08f..0.25f
    ),
    ImageSideValue(
        thumb = R.drawable.imgly_frame_art_decor_thumb,
        topLeft = R.drawable.imgly_frame_art_decor_top_left,
        top = R.drawable.imgly_frame_art_decor_top,
        topRight = R.drawable.imgly_frame_art_decor_top_right,
        right = R.drawable.imgly_frame_art_decor_right,
        bottomRight = R.drawable.imgly_frame_art_decor_bottom_right,
        bottom = R.drawable.imgly_frame_art_decor_bottom,
        bottomLeft = R.drawable.imgly_frame_art_decor_bottom_left,
        left = R.drawable.imgly_frame_art_decor_left
    ),
    ImageSideValue(
        thumb = R.drawable.imgly_frame_black_passepartout_thumb,
        topLeft = R.drawable.imgly_frame_black_passepartout_top_left,
        top = R.drawable.imgly_frame_black_passepartout_top,
        topRight = R.drawable.imgly_frame_black_passepartout_top_right,
        right = R.drawable.imgly_frame_black_passepartout_right,
        bottomRight = R.drawable.imgly_frame_black_passepartout_bottom_right,
        bottom = R.drawable.imgly_frame_black_passepartout_bottom,
        bottomLeft = R.drawable.imgly_frame_black_passepartout_bottom_left,
        left = R.drawable.imgly_frame_black_passepartout_left
    ),
    ImageSideValue(
        thumb = R.drawable.imgly_frame_wood_passepartout_thumb,
        topLeft = R.drawable.imgly_frame_wood_passepartout_top_left,
        top = R.drawable.imgly_frame_wood_passepartout_top,
        topRight = R.drawable.imgly_frame_wood_passepartout_top_right,
        right = R.drawable.imgly_frame_wood_passepartout_right,
        bottomRight = R.drawable.imgly_frame_wood_passepartout_bottom_right,
        bottom = R.drawable.imgly_frame_wood_passepartout_bottom,
        bottomLeft = R.drawable.imgly_frame_wood_passepartout_bottom_left,
        left = R.drawable.imgly_frame_wood_passepartout_left
    ),
    ImageSideValue(
        thumb = R.drawable.imgly_frame_lowpoly_shadow_thumb,
        topLeft = R.drawable.imgly_frame_lowpoly_shadow_top_left,
        top = R.drawable.imgly_frame_lowpoly_shadow_top,
        topRight = R.drawable.imgly_frame_lowpoly_shadow_top_right,
        right = R.drawable.imgly_frame_lowpoly_shadow_right,
        bottomRight = R.drawable.imgly_frame_lowpoly_shadow_bottom_right,
        bottom = R.drawable.imgly_frame_lowpoly_shadow_bottom,
        bottomLeft = R.drawable.imgly_frame_lowpoly_shadow_bottom_left,
        left = R.drawable.imgly_frame_lowpoly_shadow_left,
        widthProRange = 0.05f..0.25f
    )
)
