/*
 * Fixed set of order states: created, then success, failure or refund.
 */
package renrevik.common.fundamental.constants

enum class OrderStatus {
    CREATED, SUCCESS, FAILED, REFUNDED
}
