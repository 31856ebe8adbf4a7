/*
 * Serializable download request that pairs a package name with a Market value.
 */
package renrevik.common.fundamental.protocol.statistics

import kotlinx.serialization.Serializable
import renrevik.common.fundamental.constants.Market

@Serializable
data class DownloadRequest(val packageName: String, val market: Market)
