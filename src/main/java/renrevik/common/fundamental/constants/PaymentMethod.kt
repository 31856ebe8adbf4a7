/*
 * Payment method constants; exhaustive when expressions over it must cover both.
 */
package renrevik.common.fundamental.constants

enum class PaymentMethod {
    WECHAT, ALIPAY
}
