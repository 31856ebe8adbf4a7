/*
 * A kotlinx-serializable request that carries a single package name string.
 */
package renrevik.common.fundamental.protocol.payment

import kotlinx.serialization.Serializable

@Serializable
data class ProductsRequest(
    val packageName: String,
)
