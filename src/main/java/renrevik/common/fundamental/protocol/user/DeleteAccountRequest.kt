/*
 * Serializable account-deletion request whose three fields are all plain strings, encoded with
 * kotlinx.serialization.
 */
package renrevik.common.fundamental.protocol.user

import kotlinx.serialization.Serializable

@Serializable
data class DeleteAccountRequest(
    val packageName: String,
    val mobile: String,
    val password: String
)
