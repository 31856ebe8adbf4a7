/*
 * Two payment channels, WeChat Pay and Alipay.
 */
package renrevik.common.clientele.constants

enum class PaymentMethod {
    WECHAT, ALIPAY,
}
