/*
 * Four order states: created, succeeded, failed, or refunded.
 */
package renrevik.common.clientele.constants

enum class OrderStatus {
    CREATED, SUCCESS, FAILED, REFUNDED,
}
