package renrevik.common.clientele

/**
 * 定义隐私协议的类型。
 */
enum class PrivacyType {

    /**
     * 隐私政策。
     */
    Privacy,

    /**
     * 用户协议。
     */
    User
}
