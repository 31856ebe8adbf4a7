/*
 * Serializable reply carrying four boolean flags, each encoded under its property name.
 */
package renrevik.common.fundamental.protocol.app

import kotlinx.serialization.Serializable

@Serializable
data class AppControlReply(
    val advertise: Boolean,
    val payment: Boolean,
    val trial: Boolean,
    val spare: Boolean,
)
