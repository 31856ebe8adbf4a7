/*
 * Two singleton processing modes, each passing a fixed label string up as text.
 */
package renrevik.image.aigc.headshot

sealed class HeadProcessingStatus(val text: String){
    object Background : HeadProcessingStatus("背景")
    object Clothing : HeadProcessingStatus("服装")
}
