/*
 * Serializable order-creation request carrying a package name, a Market value, the uniquely string
 * and an integer productId.
 */
package renrevik.common.fundamental.protocol.payment

import kotlinx.serialization.Serializable
import renrevik.common.fundamental.constants.Market

@Serializable
data class CreateOrderRequest(
    val packageName: String,
    val market: Market,
    val uniquely: String,
    val productId: Int,
)
