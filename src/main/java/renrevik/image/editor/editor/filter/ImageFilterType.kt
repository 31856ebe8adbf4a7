/*
 * Defines the closed set of filter kinds the editor offers. Each kind is a singleton object that
 * carries the label text shown for it. Because the class is sealed, every subtype lives here, so a
 * `when` over ImageFilterType can be exhaustive without an else branch.
 */
package renrevik.image.editor.editor.filter

/**
 * `text` is only a display string. To tell kinds apart, code should match on the object itself,
 * because two labels could be edited to the same text without the types becoming equal.
 */
sealed class ImageFilterType(val text: String) {
    /**
     * Each entry is an object, so there is one instance per kind and equality means identity.
     * Adding or removing an entry changes what an exhaustive `when` over this type must cover.
     */
    object Transform : ImageFilterType("变换")
    object BoxBlur : ImageFilterType("框模糊")
    object Brightness : ImageFilterType("亮度")
    object BulgeDistortion : ImageFilterType("膨胀变形")
    object CGAColorSpace : ImageFilterType("色彩空间")
    object ColorBalance : ImageFilterType("色彩均衡")
    object Contrast : ImageFilterType("对比度")
    object Convolution3x3 : ImageFilterType("卷积3x3")
    object Crosshatch : ImageFilterType("交叉线")
    object Dilation : ImageFilterType("扩张")
    object Emboss : ImageFilterType("浮雕")
    object Exposure : ImageFilterType("曝光")
    object FalseColor : ImageFilterType("假色")
    object Gamma : ImageFilterType("伽马")
    object GaussianBlur : ImageFilterType("高斯模糊")
    object GlassSphere : ImageFilterType("球面")
    object Grayscale : ImageFilterType("灰阶")
    object Halftone : ImageFilterType("半色调")
    object Haze : ImageFilterType("阴霾")
    object HighlightShadow : ImageFilterType("高光阴影")
    object Hue : ImageFilterType("色调")
    object Invert : ImageFilterType("反转")
    object Kuwahara : ImageFilterType("桑原")
    object Laplacian : ImageFilterType("算子")
    object LevelsMinMax : ImageFilterType("色彩范围")
    object Luminance : ImageFilterType("明度")
    object Monochrome : ImageFilterType("单色")
    object NonMaximumSuppression : ImageFilterType("抑制")
    object Opacity : ImageFilterType("不透明度")
    object Pixelation : ImageFilterType("像素化")
    object Posterization : ImageFilterType("色调分离")
    object RGB : ImageFilterType("RGB")
    object RGBDilation : ImageFilterType("RGB膨胀")
    object Saturation : ImageFilterType("饱和度")
    object Sepia : ImageFilterType("棕褐")
    object Sharpness : ImageFilterType("锐化")
    object Sketch : ImageFilterType("草图")
    object SmoothToon : ImageFilterType("SmoothToon")
    object SobelEdgeDetection : ImageFilterType("索贝尔边缘")
    object Solarize : ImageFilterType("曝光度")
    object SphereRefraction : ImageFilterType("球折射")
    object Swirl : ImageFilterType("漩涡")
    object ThresholdEdgeDetection : ImageFilterType("阈值边缘")
    object ToneCurve : ImageFilterType("色调曲线")
    object Toon : ImageFilterType("Toon")
    object Vibrance : ImageFilterType("活力")
    object Vignette : ImageFilterType("虚光照")
    object WhiteBalance : ImageFilterType("白平衡")
    object ZoomBlur : ImageFilterType("缩放模糊")

    /**
     * Labels are plain string literals rather than resources, so showing the UI in another
     * language means editing these strings directly.
     */
    object BilateralBlur : ImageFilterType("双边模糊")

    object LookUpAmateur : ImageFilterType("业余")

    object LuminanceThreshold : ImageFilterType("明度阈值")

    object WeakPixelInclusion : ImageFilterType("弱像素")
}
