/*
 * Defines a closed set of route values that kotlinx.serialization can encode; only Privacy carries
 * data, a PrivacyType, so every other route is a stateless singleton object.
 */
package renrevik.common.fundamental

import kotlinx.serialization.Serializable

/**
 * Being sealed, a when over BasicRoutes can be exhaustive without an else branch.
 */
sealed interface BasicRoutes {
    @Serializable
    object Splash : BasicRoutes

    @Serializable
    object Mine : BasicRoutes

    @Serializable
    data class Privacy(
        val type: PrivacyType,
    ) : BasicRoutes

    @Serializable
    object Feedback : BasicRoutes

    @Serializable
    object Report : BasicRoutes

    @Serializable
    object About : BasicRoutes

    @Serializable
    object Login : BasicRoutes

    @Serializable
    object Register : BasicRoutes

    @Serializable
    object DeleteAccount : BasicRoutes

    @Serializable
    object FakeLogin : BasicRoutes

    @Serializable
    object Payment : BasicRoutes

    @Serializable
    object Home : BasicRoutes
}
