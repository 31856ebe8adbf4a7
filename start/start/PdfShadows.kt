/*
 * Robolectric shadows that carry out android.graphics.pdf with PDFBox in memory. For reading, the
 * renderer shadow loads the whole file into a PDDocument; each Page's shadow reaches it through
 * Shadow.extract for sizes and pixels. For writing, startPage gives a Page whose Canvas draws into
 * a fresh bitmap, finishPage queues it, and writeTo turns each queued bitmap into one image-only
 * PDF page, so only finished pages reach the output.
 */
package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.OutputStream
import java.awt.image.BufferedImage
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/*
 * The host's part for android.graphics.pdf, which Robolectric does not run (its renderer and writer
 * are native): these shadows hand the work to Apache PDFBox. Registered in robolectric.properties.
 */

/** PdfRenderer: the document is read and its pages rendered by PDFBox. */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    /**
     * Injected by Robolectric; passed to the Page constructor so the page's shadow can reach this
     * one.
     */
    @RealObject
    private lateinit var real: PdfRenderer
    lateinit var document: PDDocument
    /**
     * Lazy, so the PDFRenderer is made at the first render, after document is set, and is then
     * shared by all pages.
     */
    val renderer by lazy { PDFRenderer(document) }

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        // The whole descriptor is read into memory, so it can be closed right after.
        document = Loader.loadPDF(FileInputStream(input.fileDescriptor).readBytes())
        input.close()
    }

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor, params: LoadParams) = __constructor__(input)

    @Implementation
    fun getPageCount(): Int = document.numberOfPages

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page {
        // An index outside 0 until numberOfPages throws IllegalArgumentException; an empty
        // document rejects every index.
        require(index in 0 until document.numberOfPages) { "Invalid page index" }
        return ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ClassParameter(PdfRenderer::class.java, real),
            ClassParameter(Int::class.javaPrimitiveType, index)
        )
    }

    @Implementation
    fun close() = document.close()
}

/** A page of ShadowPdfRenderer: its size in points, rendered by PDFBox scaled to the bitmap. */
@Implements(PdfRenderer.Page::class)
class ShadowPdfRendererPage {
    private lateinit var owner: ShadowPdfRenderer
    private var index = 0

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
        owner = Shadow.extract(renderer)
        this.index = index
    }

    @Implementation
    fun getIndex(): Int = index

    /**
     * Media box width in points, truncated: 595.28 gives 595.
     */
    @Implementation
    fun getWidth(): Int = owner.document.getPage(index).mediaBox.width.toInt()

    @Implementation
    fun getHeight(): Int = owner.document.getPage(index).mediaBox.height.toInt()

    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
        // The scale is bitmap width over page width, so a 1190-pixel bitmap on a 595-point page
        // renders at 2.0; destClip, transform and renderMode are not used, so drawing starts at
        // the top-left corner.
        val image = owner.renderer.renderImage(index, destination.width / getWidth().toFloat())
        // Only the overlap is copied: rows below a shorter render keep the bitmap's old pixels,
        // and a taller render is cut off at the bitmap's bottom.
        val width = minOf(image.width, destination.width)
        val height = minOf(image.height, destination.height)
        val pixels = image.getRGB(0, 0, width, height, null, 0, width)
        destination.setPixels(pixels, 0, width, 0, 0, width, height)
    }

    @Implementation
    fun close() {
    }
}

/** PdfDocument: each page is drawn on a bitmap's canvas and written as an image page by PDFBox. */
@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val pages = mutableListOf<Bitmap>()
    /**
     * A second startPage before finishPage replaces this, and the earlier page is never queued.
     */
    private var current: Bitmap? = null

    @Implementation
    fun __constructor__() {
    }

    @Implementation
    fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        // PageInfo's size in points becomes pixels one for one.
        val bitmap = Bitmap.createBitmap(pageInfo.pageWidth, pageInfo.pageHeight, Bitmap.Config.ARGB_8888)
        current = bitmap
        return ReflectionHelpers.callConstructor(
            PdfDocument.Page::class.java,
            ClassParameter(Canvas::class.java, Canvas(bitmap)),
            ClassParameter(PdfDocument.PageInfo::class.java, pageInfo)
        )
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        // The page argument is not read: whatever startPage opened is queued, and with none open
        // this does nothing.
        current?.let { pages += it }
        current = null
    }

    @Implementation
    fun writeTo(out: OutputStream) {
        // A fresh PDF on each call, so calling writeTo again writes all finished pages again.
        PDDocument().use { document ->
            pages.forEach { bitmap ->
                val page = PDPage(PDRectangle(bitmap.width.toFloat(), bitmap.height.toFloat()))
                document.addPage(page)
                val image = BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_ARGB)
                val pixels = IntArray(bitmap.width * bitmap.height)
                bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                image.setRGB(0, 0, bitmap.width, bitmap.height, pixels, 0, bitmap.width)
                PDPageContentStream(document, page).use {
                    // The page box matches the bitmap, so drawing at 0, 0 at the image's own size
                    // fills the page.
                    it.drawImage(LosslessFactory.createFromImage(document, image), 0f, 0f)
                }
            }
            document.save(out)
        }
    }

    @Implementation
    fun close() {
    }
}
