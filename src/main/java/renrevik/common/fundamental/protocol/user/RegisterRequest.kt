package renrevik.common.fundamental.protocol.user

import kotlinx.serialization.Serializable

/**
 * 注册请求
 */
@Serializable
data class RegisterRequest(
        val packageName: String,
        val uniquely: String,
        val mobile: String,
        val password: String
)
