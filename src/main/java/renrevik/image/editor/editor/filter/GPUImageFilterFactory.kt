/*
 * Turns filter choices into GPUImage filter objects and renders a gallery of preview bitmaps from
 * one source image. createFilter maps each ImageFilterType to a newly built GPUImageFilter with
 * fixed starting parameters and touches no shared state. createImageFilters walks a fixed sequence
 * of 32 presets. For each one it builds a filter (a color matrix, a stock GPUImage filter, or a
 * lookup filter fed by a bitmap decoded from the app's assets), installs it on a single GPUImage,
 * renders the input through it, and stores the label, filter and result together. Because every
 * preset reuses that one GPUImage, each setFilter must come directly before its own
 * getBitmapWithFilterApplied.
 */
package renrevik.image.editor.editor.filter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLaplacianFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNonMaximumSuppressionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageThresholdEdgeDetectionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTransformFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter

/**
 * The Context has two uses: building the shared GPUImage and opening filter assets in
 * createImageFilters. Holding it here keeps it reachable for as long as the factory lives.
 */
class GPUImageFilterFactory(private val context: Context) {

    /**
     * Built only on first access, so createFilter never creates it, and callers that always pass
     * their own GPUImage to createImageFilters never create it either. Kotlin's default lazy mode
     * is synchronized, so concurrent first reads still get one instance.
     */
    private val gpuImage: GPUImage by lazy {
        GPUImage(context)
    }

    /**
     * 输入什么类型，应该创建什么样的滤镜（有些滤镜需要传入参数,这里使用默认参数）
     */
    fun createFilter(value: ImageFilterType): GPUImageFilter {
        // The when is an expression with no else branch, so the compiler requires a branch for
        // every ImageFilterType value, and adding a value fails the build until it is mapped here.
        // Each call builds a new instance, so two calls with the same type never share filter
        // state.
        val filter: GPUImageFilter = when (value) {
            ImageFilterType.BilateralBlur -> GPUImageBilateralBlurFilter()
            ImageFilterType.BoxBlur -> GPUImageBoxBlurFilter()
            // Brightness adds this amount to each RGB channel, so a red of 0.3 becomes 0.8 and
            // anything at or above 0.5 ends at 1.0. The neutral value is 0.0.
            ImageFilterType.Brightness -> GPUImageBrightnessFilter(0.5f)
            ImageFilterType.BulgeDistortion -> GPUImageBulgeDistortionFilter()
            ImageFilterType.CGAColorSpace -> GPUImageCGAColorspaceFilter()
            ImageFilterType.ColorBalance -> GPUImageColorBalanceFilter()
            // Contrast scales each channel's distance from mid-gray as (c − 0.5) × 2.0 + 0.5, so
            // 0.6 becomes 0.7 and 0.8 becomes 1.1, which clips to 1.0. A value of 1.0 would leave
            // the image unchanged.
            ImageFilterType.Contrast -> GPUImageContrastFilter(2.0f)
            ImageFilterType.Convolution3x3 -> GPUImage3x3ConvolutionFilter()
            ImageFilterType.Crosshatch -> GPUImageCrosshatchFilter()
            ImageFilterType.Dilation -> GPUImageDilationFilter()
            ImageFilterType.Emboss -> GPUImageEmbossFilter()
            // Exposure multiplies each channel by 2 raised to this value, and 2⁰ is 1, so this
            // filter starts out leaving colors unchanged.
            ImageFilterType.Exposure -> GPUImageExposureFilter(0.0f)
            ImageFilterType.FalseColor -> GPUImageFalseColorFilter()
            // Gamma raises each channel to this power, so 0.5 becomes 0.25 while 0 and 1 stay
            // fixed, which darkens mid-tones. A value of 1.0 would be neutral.
            ImageFilterType.Gamma -> GPUImageGammaFilter(2.0f)
            ImageFilterType.GaussianBlur -> GPUImageGaussianBlurFilter()
            ImageFilterType.GlassSphere -> GPUImageGlassSphereFilter()
            ImageFilterType.Grayscale -> GPUImageGrayscaleFilter()
            ImageFilterType.Halftone -> GPUImageHalftoneFilter()
            ImageFilterType.Haze -> GPUImageHazeFilter()
            // Shadows 0.0 and highlights 1.0 are the neutral settings, so this filter starts with
            // no visible change.
            ImageFilterType.HighlightShadow -> GPUImageHighlightShadowFilter(0.0f, 1.0f)
            // The value is in degrees, so 90 rotates every hue a quarter turn around the color
            // wheel.
            ImageFilterType.Hue -> GPUImageHueFilter(90.0f)  //色相
            ImageFilterType.Invert -> GPUImageColorInvertFilter() //反向
            ImageFilterType.Kuwahara -> GPUImageKuwaharaFilter()
            ImageFilterType.Laplacian -> GPUImageLaplacianFilter()
            ImageFilterType.LevelsMinMax -> GPUImageLevelsFilter()
            ImageFilterType.LookUpAmateur -> GPUImageLookupFilter() //默认建立过滤器，设置过滤图像后生效
            ImageFilterType.Luminance -> GPUImageLuminanceFilter() //亮度加强
            // The filter compares each pixel's luminance with 0.5, turning pixels at or above it
            // white and the rest black, so a luminance of 0.49 gives black and 0.5 gives white.
            ImageFilterType.LuminanceThreshold -> GPUImageLuminanceThresholdFilter(0.5f) //亮度阈值
            // Intensity 1.0 applies the tint fully, and the four floats are the RGBA color used
            // for the tint.
            ImageFilterType.Monochrome -> GPUImageMonochromeFilter(1.0f, floatArrayOf(0.6f, 0.45f, 0.3f, 1.0f))
            ImageFilterType.NonMaximumSuppression -> GPUImageNonMaximumSuppressionFilter()
            // An opacity of 1.0 multiplies alpha by one, so this filter starts with no visible
            // effect.
            ImageFilterType.Opacity -> GPUImageOpacityFilter(1.0f) //透明度
            ImageFilterType.Pixelation -> GPUImagePixelationFilter()
            ImageFilterType.Posterization -> GPUImagePosterizeFilter()
            // Each factor multiplies its own channel, so 1.0, 1.0, 1.0 leaves colors unchanged,
            // unlike the 1.1, 1.3, 1.6 used for the 明亮 preset.
            ImageFilterType.RGB -> GPUImageRGBFilter(1.0f, 1.0f, 1.0f)
            ImageFilterType.RGBDilation -> GPUImageRGBDilationFilter()
            ImageFilterType.Saturation -> GPUImageSaturationFilter() //饱和度
            ImageFilterType.Sepia -> GPUImageSepiaToneFilter()
            ImageFilterType.Sharpness -> GPUImageSharpenFilter() //锐度
            ImageFilterType.Sketch -> GPUImageSketchFilter() //素描
            ImageFilterType.SmoothToon -> GPUImageSmoothToonFilter()
            ImageFilterType.SobelEdgeDetection -> GPUImageSobelEdgeDetectionFilter() //图像边缘
            ImageFilterType.Solarize -> GPUImageSolarizeFilter() //曝光
            ImageFilterType.SphereRefraction -> GPUImageSphereRefractionFilter()
            ImageFilterType.Swirl -> GPUImageSwirlFilter() //漩涡扭曲
            ImageFilterType.ThresholdEdgeDetection -> GPUImageThresholdEdgeDetectionFilter()
            ImageFilterType.ToneCurve -> GPUImageToneCurveFilter() //这个还缺少一个曲线？
            ImageFilterType.Toon -> GPUImageToonFilter() //卡通效果(黑色粗线描边)
            ImageFilterType.Transform -> GPUImageTransformFilter()
            ImageFilterType.Vibrance -> GPUImageVibranceFilter()
            // The vignette is centered at the middle in normalized coordinates and fades toward
            // black from distance 0.3 to 0.75 on a smoothstep curve. A corner, about 0.707 from
            // center, gives t = (0.707 − 0.3) / 0.45 ≈ 0.90 and a smoothstep of about 0.97, so
            // corners come out nearly black.
            ImageFilterType.Vignette -> GPUImageVignetteFilter(PointF(0.5f, 0.5f), floatArrayOf(0.0f, 0.0f, 0.0f), 0.3f, 0.75f)
            ImageFilterType.WeakPixelInclusion -> GPUImageWeakPixelInclusionFilter()
            ImageFilterType.WhiteBalance -> GPUImageWhiteBalanceFilter()
            ImageFilterType.ZoomBlur -> GPUImageZoomBlurFilter()
        }
        return filter
    }

    /**
     * 创建一组滤镜
     */
    fun createImageFilters(mgpuImage: GPUImage = gpuImage, bitmap: Bitmap): ArrayList<ImageFilter> {
        // The parameter mgpuImage defaults to the lazily built shared instance, and because that
        // default comes before the required bitmap, a caller relying on it must pass bitmap by
        // name. Entries are added in a fixed order, with the unfiltered result at index 0 and 32
        // entries in total, so a position in the list names the same preset on every call.
        val filterList = ArrayList<ImageFilter>()

        //创建所有滤镜，并将滤镜名以及过滤后的图片放入列表
        /**
         * 无滤镜----------------------------------------------------------------------------------
         */
        var wuJingDian = GPUImageFilter()
        // The base GPUImageFilter passes pixels through unchanged, so this first entry holds a
        // rendered copy of the input rather than the input bitmap itself.
        mgpuImage.setFilter(wuJingDian)
        // Each render returns a new bitmap with the input's dimensions, so one call produces 32 of
        // them. A 1000 × 1000 input means 32 million rendered pixels held in the returned list.
        var wuJingDianBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("无滤镜", wuJingDian, wuJingDianBitmap))
        /**
         * 复古-----------------------------------------------------------------------------------
         */
        var fuGu = GPUImageColorMatrixFilter(
            1.0f,
            floatArrayOf(
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.2f, 0.0f,
                0.1f, 0.1f, 1.0f, 0.0f,
                1.0f, 0.0f, 0.0f, 1.0f
            )
        )
        // The color matrix filter computes textureColor × matrix, so each group of four floats as
        // written gives one output channel (red, green, blue, alpha) as weights on input R, G, B,
        // A. For this preset, a pixel of 0.5, 0.4, 0.3 gets green 0.4 + 0.2 × 0.3 = 0.46 and blue
        // 0.05 + 0.04 + 0.3 = 0.39. The alpha row adds R to A, which clamps at 1.0 for opaque
        // pixels.
        mgpuImage.setFilter(fuGu)
        val fuGuBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("复古", fuGu, fuGuBitmap))
        /**
         * just-----------------------------------------------------------------------------------
         */
        val PBesson =
            GPUImageColorMatrixFilter(
                .9f,
                floatArrayOf(
                    0.4f, 0.6f, 0.5f, 0.0f,
                    0.0f, 0.4f, 1.0f, 0.0f,
                    0.05f, 0.1f, 0.4f, 0.4f,
                    1.0f, 1.0f, 1.0f, 1.0f
                )
            )
        // Intensity 0.9 makes the output 90% matrix result and 10% original. For a gray of 0.5,
        // the matrix gives red 0.4 × 0.5 + 0.6 × 0.5 + 0.5 × 0.5 = 0.75, and blending gives 0.9 ×
        // 0.75 + 0.1 × 0.5 = 0.725.
        mgpuImage.setFilter(PBesson)
        val PBessonBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("JUST", PBesson, PBessonBitmap))
        /**
         * hume-----------------------------------------------------------------------------------
         */
        val lookup =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    1.25f, 0.0f, 0.2f, 0.0f,
                    0.0f, 1.0f, 0.2f, 0.0f,
                    0.0f, 0.3f, 1.0f, 0.3f,
                    0.0f, 0.0f, 0.0f, 1.0f
                )
            )
        // Despite the variable name, this is a color matrix filter like its neighbors rather than
        // a GPUImageLookupFilter, so it needs no table image. Red becomes 1.25R + 0.2B, and blue
        // gains 0.3 × A, so on an opaque pixel blue rises by at least 0.3.
        mgpuImage.setFilter(lookup)
        val lookupBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("HUME", lookup, lookupBitmap))
        /**
         * warm-----------------------------------------------------------------------------------
         */
        val warm =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    0.6f, 0.4f, 0.2f, 0.05f,
                    0.0f, 0.8f, 0.3f, 0.05f,
                    0.3f, 0.3f, 0.5f, 0.08f,
                    0.0f, 0.0f, 0.0f, 1.0f
                )
            )
        // Every output channel here takes a share of alpha. On an opaque gray of 0.5 the result is
        // red 0.65, green 0.6 and blue 0.63, a slight warm cast even on neutral input.
        mgpuImage.setFilter(warm)
        val warmBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("沙漠", warm, warmBitmap))
        /**
         * OldLight-----------------------------------------------------------------------------------
         */
        val OldLight =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    1.0f, 0.05f, 0.0f, 0.0f,
                    -0.2f, 1.1f, -0.2f, 0.11f,
                    0.2f, 0.0f, 1.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f
                )
            )
        // The negative weights can push a channel below 0, for example green = −0.2R + 1.1G − 0.2B
        // + 0.11A. Values outside 0 to 1 are clamped when written to the bitmap.
        mgpuImage.setFilter(OldLight)
        val OldLightBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("旧时光", OldLight, OldLightBitmap))
        /**
         * LIMO-----------------------------------------------------------------------------------
         */
        val LIMO =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    1.0f, 0.0f, 0.08f, 0.0f,
                    0.4f, 1.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 1.0f, 0.1f,
                    0.0f, 0.0f, 0.0f, 1.0f
                )
            )
        // Green becomes 0.4R + G, so reds also lift green. Blue gains 0.1 × A, which adds 0.1 on
        // every opaque pixel.
        mgpuImage.setFilter(LIMO)
        val LIMOBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("LIMO", LIMO, LIMOBitmap))
        /**
         * SEPIA-----------------------------------------------------------------------------------
         */
        val SEPIA = GPUImageSepiaToneFilter()
        // Built with the no-argument constructor, so this preset and the Sepia branch of
        // createFilter render the same look.
        mgpuImage.setFilter(SEPIA)
        val SEPIABitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("棕褐", SEPIA, SEPIABitmap))
        /**
         * sun-----------------------------------------------------------------------------------
         */
        val sun =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    1.5f, 0.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 1.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f
                )
            )
        // Only the red weight differs from identity, so red is scaled by 1.5 while green, blue and
        // alpha pass through. A red of 0.4 becomes 0.6, and any red above about 0.67 clips to 1.0.
        mgpuImage.setFilter(sun)
        val sunBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("日光", sun, sunBitmap))
        /**
         * WOLE-----------------------------------------------------------------------------------
         */
        val WOLE = GPUImageSaturationFilter(2f)
        // Saturation mixes between each pixel's gray level and its color by this factor, where 1.0
        // is neutral. A factor of 2 doubles the distance from gray, so a channel of 0.5 over a
        // gray of 0.4 becomes 0.6.
        mgpuImage.setFilter(WOLE)
        val WOLEBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("WOLE", WOLE, WOLEBitmap))
        /**
         * NEUTRON-----------------------------------------------------------------------------------
         */
        val NEUTRON =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    0.0f, 1.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f, 0.0f,
                    0.0f, 0.6f, 1.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f
                )
            )
        // Red and green both copy input green, and blue becomes 0.6G + B, so a pixel of 0.8, 0.3,
        // 0.2 becomes 0.3, 0.3, 0.38 and its red is lost.
        mgpuImage.setFilter(NEUTRON)
        val NEUTRONBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("NEUTRON", NEUTRON, NEUTRONBitmap))
        /**
         * 明亮-----------------------------------------------------------------------------------
         */
        val mingLiang = GPUImageRGBFilter(1.1f, 1.3f, 1.6f)
        // A pixel of 0.5, 0.5, 0.5 becomes 0.55, 0.65, 0.8, which shifts grays toward blue. Blue
        // clips to 1.0 once the input exceeds 0.625.
        mgpuImage.setFilter(mingLiang)
        val minBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("明亮", mingLiang, minBitmap))

        /**
         * CowTan-----------------------------------------------------------------------------------
         */
        val CowTan =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    0.0f, 1.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f, 0.0f,
                    0.0f, 0.64f, 0.5f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f
                )
            )
        // Same red and green rows as NEUTRON, but blue becomes 0.64G + 0.5B, so blue input counts
        // half as much.
        mgpuImage.setFilter(CowTan)
        val CowTanBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("牛奶", CowTan, CowTanBitmap))
        /**
         * 厚重1-----------------------------------------------------------------------------------
         */
        val houzhong =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    0.0f, 1.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f, 1.0f
                )
            )
        // Every color channel copies input green, which gives a gray image built from green alone.
        // The alpha row computes G + A, which clamps at 1.0 for opaque pixels.
        mgpuImage.setFilter(houzhong)
        val houzhongBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("厚重1", houzhong, houzhongBitmap))

        /**
         * 厚重2-----------------------------------------------------------------------------------
         */
        val houzhong2 =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    0.0f, 0.0f, 1.0f, 0.0f,
                    0.0f, 0.0f, 1.0f, 0.0f,
                    0.0f, 0.0f, 1.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f
                )
            )
        // All three color channels copy input blue, so a pure red or green pixel turns black.
        mgpuImage.setFilter(houzhong2)
        val houzhong2Bitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("厚重2", houzhong2, houzhong2Bitmap))

        /**
         * 厚重3-----------------------------------------------------------------------------------
         */
        val houzhong3 =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    1.0f, 0.0f, 0.0f, 0.0f,
                    1.0f, 0.0f, 0.0f, 0.0f,
                    1.0f, 0.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f
                )
            )
        // All three color channels copy input red, so brightness in the result follows red only.
        mgpuImage.setFilter(houzhong3)
        val houzhong3Bitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("厚重3", houzhong3, houzhong3Bitmap))

        /**
         * 空气-----------------------------------------------------------------------------------
         */
        val kongqi =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    0.0f, 0.0f, 1.0f, 0.0f,
                    1.0f, 0.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f
                )
            )
        // The channels rotate: red takes blue, green takes red, and blue takes green, so a pixel
        // of 0.9, 0.2, 0.1 becomes 0.1, 0.9, 0.2.
        mgpuImage.setFilter(kongqi)
        val kongqiBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("空气", kongqi, kongqiBitmap))

        /**
         * 古典-----------------------------------------------------------------------------------
         */
        val gudian =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    0.7630f, 0.0000f, 0.2062f, 0.0000f,
                    0.0000f, 0.9416f, 0.0000f, 0.0000f,
                    0.1623f, 0.2614f, 0.8052f, 0.0000f,
                    0.0000f, 0.0000f, 0.0000f, 1.0000f
                )
            )
        mgpuImage.setFilter(gudian)
        val gudianBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("古典", gudian, gudianBitmap))

        /**
         * 原子-----------------------------------------------------------------------------------
         */
        val yuanzi =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    0.5162f, 0.3799f, 0.3247f, 0.0000f,
                    0.0390f, 1.0000f, 0.0000f, 0.0000f,
                    -0.4773f, 0.4610f, 1.0000f, 0.0000f,
                    0.0000f, 0.0000f, 0.0000f, 1.0000f
                )
            )
        // Blue becomes −0.4773R + 0.461G + B, so a pure red pixel 1, 0, 0 gets a negative blue
        // that clamps to 0.
        mgpuImage.setFilter(yuanzi)
        val yuanziBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("原子", yuanzi, yuanziBitmap))

        /**
         * 火星-----------------------------------------------------------------------------------
         */
        val huoxing =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    0.0000f, 0.0000f, 0.5183f, 0.3183f,
                    0.0000f, 0.5497f, 0.5416f, 0.0000f,
                    0.5237f, 0.5269f, 0.0000f, 0.0000f,
                    0.0000f, 0.0000f, 0.0000f, 1.0000f
                )
            )
        // Red becomes 0.5183B + 0.3183A and ignores input red, so even an opaque black pixel ends
        // with red 0.3183.
        mgpuImage.setFilter(huoxing)
        val huoxingBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("火星", huoxing, huoxingBitmap))

        /**
         * YELI-----------------------------------------------------------------------------------
         */
        val YELI =
            GPUImageColorMatrixFilter(
                1.0f,
                floatArrayOf(
                    1.0000f, -0.3831f, 0.3883f, 0.0000f,
                    0.0000f, 1.0000f, 0.2000f, 0.0000f,
                    -0.1961f, 0.0000f, 1.0000f, 0.0000f,
                    0.0000f, 0.0000f, 0.0000f, 1.0000f
                )
            )
        // Red becomes R − 0.3831G + 0.3883B and blue becomes −0.1961R + B, so strong greens pull
        // red down and strong reds pull blue down.
        mgpuImage.setFilter(YELI)
        val YELIBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("YELI", YELI, YELIBitmap))

        /**
         * 混合1-----------------------------------------------------------------------------------
         */
        val hun1 = GPUImageLookupFilter().apply {
            // Assigning bitmap gives the lookup filter its second input texture, the table that
            // remaps colors. The use block closes the asset stream whether or not decoding
            // succeeds. AssetManager.open throws IOException for a missing path, and that
            // exception leaves createImageFilters with no list returned.
            this.bitmap = context.assets.open("filters/blend_twill1.webp").use { BitmapFactory.decodeStream(it) }
        }
        // setFilter replaces whatever filter the shared GPUImage held, so this render uses the
        // lookup table alone and does not chain earlier presets.
        mgpuImage.setFilter(hun1)
        val hun1Bitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("混合1", hun1, hun1Bitmap))

        /**
         * 混合2-----------------------------------------------------------------------------------
         */
        val hun2 = GPUImageLookupFilter().apply {
            this.bitmap = context.assets.open("filters/blend_twill2.webp").use { BitmapFactory.decodeStream(it) }
        }
        mgpuImage.setFilter(hun2)
        val hun2Bitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("混合2", hun2, hun2Bitmap))
        /**
         * glitch_lookup-----------------------------------------------------------------------------------
         */
        val glitch_lookup =
            GPUImageLookupFilter().apply {
                // Table bitmaps are decoded again on every call, and nothing in this class keeps
                // them between calls.
                this.bitmap = context.assets.open("filters/glitch_lookup.webp").use { BitmapFactory.decodeStream(it) }
            }
        mgpuImage.setFilter(glitch_lookup)
        val glitch_lookupBitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("故障", glitch_lookup, glitch_lookupBitmap))

        /**
         * grain_nils1-----------------------------------------------------------------------------------
         */
        val grain_nils1 =
            GPUImageLookupFilter().apply {
                // BitmapFactory.decodeStream chooses its decoder from the stream's content, so PNG
                // and WebP tables go through the same path.
                this.bitmap = context.assets.open("filters/grain_nils1.png").use { BitmapFactory.decodeStream(it) }
            }
        mgpuImage.setFilter(grain_nils1)
        val grain_nils1Bitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("NILS 1", grain_nils1, grain_nils1Bitmap))

        /**
         * grain_nils2-----------------------------------------------------------------------------------
         */
        val grain_nils2 =
            GPUImageLookupFilter().apply {
                this.bitmap = context.assets.open("filters/grain_nils2.png").use { BitmapFactory.decodeStream(it) }
            }
        mgpuImage.setFilter(grain_nils2)
        val grain_nils2Bitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("NILS 2", grain_nils2, grain_nils2Bitmap))
        /**
         * grain_nils3-----------------------------------------------------------------------------------
         */
        val grain_nils3 =
            GPUImageLookupFilter().apply {
                this.bitmap = context.assets.open("filters/grain_nils3.png").use { BitmapFactory.decodeStream(it) }
            }
        mgpuImage.setFilter(grain_nils3)
        val grain_nils3Bitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("NILS 3", grain_nils3, grain_nils3Bitmap))

        /**
         * grain_nilsnew_2-----------------------------------------------------------------------------------
         */
        val grain_nilsnew_2 =
            GPUImageLookupFilter().apply {
                // The label passed to ImageFilter does not follow the asset name: grain_nilsnew_2
                // is shown as NILS NEW 1, and grain_nilsnew_7 as NILS NEW 2.
                this.bitmap = context.assets.open("filters/grain_nilsnew_2.png").use { BitmapFactory.decodeStream(it) }
            }
        mgpuImage.setFilter(grain_nilsnew_2)
        val grain_nilsnew_2Bitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("NILS NEW 1", grain_nilsnew_2, grain_nilsnew_2Bitmap))

        /**
         * grain_nilsnew_7-----------------------------------------------------------------------------------
         */
        val grain_nilsnew_7 =
            GPUImageLookupFilter().apply {
                this.bitmap = context.assets.open("filters/grain_nilsnew_7.png").use { BitmapFactory.decodeStream(it) }
            }
        mgpuImage.setFilter(grain_nilsnew_7)
        val grain_nilsnew_7Bitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("NILS NEW 2", grain_nilsnew_7, grain_nilsnew_7Bitmap))

        /**
         * noir_lut_1-----------------------------------------------------------------------------------
         */
        val noir_lut_1 =
            GPUImageLookupFilter().apply {
                this.bitmap = context.assets.open("filters/noir_lut_1.png").use { BitmapFactory.decodeStream(it) }
            }
        mgpuImage.setFilter(noir_lut_1)
        val noir_lut_1Bitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("NOIR LUT 1", noir_lut_1, noir_lut_1Bitmap))

        /**
         * noir_lut_8-----------------------------------------------------------------------------------
         */
        val noir_lut_8 =
            GPUImageLookupFilter().apply {
                // The NOIR labels are numbered 1 to 3 in list order, while the assets are
                // noir_lut_1, noir_lut_8 and noir_lut_16.
                this.bitmap = context.assets.open("filters/noir_lut_8.png").use { BitmapFactory.decodeStream(it) }
            }
        mgpuImage.setFilter(noir_lut_8)
        val noir_lut_8Bitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("NOIR LUT 2", noir_lut_8, noir_lut_8Bitmap))
        /**
         * noir_lut_16-----------------------------------------------------------------------------------
         */
        val noir_lut_16 =
            GPUImageLookupFilter().apply {
                this.bitmap = context.assets.open("filters/noir_lut_16.png").use { BitmapFactory.decodeStream(it) }
            }
        mgpuImage.setFilter(noir_lut_16)
        val noir_lut_16Bitmap = mgpuImage.getBitmapWithFilterApplied(bitmap)
        filterList.add(ImageFilter("NOIR LUT 3", noir_lut_16, noir_lut_16Bitmap))
        // After return, the GPUImage used here still holds noir_lut_16 as its filter, so a later
        // render through it gets that lookup unless a new filter is set first.
        return filterList
    }
}
