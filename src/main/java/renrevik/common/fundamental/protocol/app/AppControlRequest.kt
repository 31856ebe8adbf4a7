/*
 * Serializable request holding a package name, a Market value and an integer version.
 */
package renrevik.common.fundamental.protocol.app

import kotlinx.serialization.Serializable
import renrevik.common.fundamental.constants.Market

@Serializable
data class AppControlRequest(
    val packageName: String,
    val market: Market,
    val version: Int,
)
