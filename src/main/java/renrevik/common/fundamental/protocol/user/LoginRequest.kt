package renrevik.common.fundamental.protocol.user

import kotlinx.serialization.Serializable

/**
 * 登录请求
 */
@Serializable
data class LoginRequest(
        val packageName: String,
        val uniquely: String,
        val mobile: String,
        val password: String
)
