package renrevik.common.clientele

import kotlinx.serialization.Serializable

/**
 * 定义应用基本导航路由的接口。
 * 使用 Kotlin Serialization 进行类型安全的路由管理。
 */
interface BasicRoutes {
    /**
     * 启动页/欢迎页的路由。
     */
    @Serializable
    object Splash : BasicRoutes

    /**
     * 登录页的路由。
     */
    @Serializable
    object Login : BasicRoutes
    /**
     * 模拟登录页的路由。
     */
    @Serializable
    object FakeLogin : BasicRoutes
    /**
     * 注册页的路由。
     */
    @Serializable
    object Register : BasicRoutes

    /**
     * 个人中心/我的页面的路由。
     */
    @Serializable
    object Mine : BasicRoutes

    /**
     * 关于页面的路由。
     */
    @Serializable
    object About : BasicRoutes


    /**
     * 反馈页面的路由。
     */
    @Serializable
    object Feedback : BasicRoutes


    /**
     * 隐私和用户协议页面的路由。
     * @param type 协议类型 (隐私政策或用户协议)。
     */
    @Serializable
    data class Privacy(val type: PrivacyType) : BasicRoutes

    /**
     * 注销页面的路由。
     */
    @Serializable
    object DeleteAccount : BasicRoutes

    /**
     * 支付相关页面的路由。
     */
    @Serializable
    object Payment : BasicRoutes

    /**
     * 举报页面的路由。
     */
    @Serializable
    object Report : BasicRoutes
}
