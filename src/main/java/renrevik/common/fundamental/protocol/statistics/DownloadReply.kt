/*
 * Serializable reply whose single boolean flag reports whether the download request succeeded.
 */
package renrevik.common.fundamental.protocol.statistics

import kotlinx.serialization.Serializable

@Serializable
data class DownloadReply(val success: Boolean)
