/*
 * Wraps a list of products in one kotlinx-serializable reply object.
 */
package renrevik.common.fundamental.protocol.payment

import kotlinx.serialization.Serializable
import renrevik.common.fundamental.constants.VipType

@Serializable
data class ProductsReply(
    val value: List<Product>,
) {
    @Serializable
    data class Product(
        val id: Int,
        val name: String,
        val description: String,
        val vipType: VipType,
        val actualPrice: Float,
        val originPrice: Float,
    )
}
