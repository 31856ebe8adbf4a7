/*
 * An enum with two constants, Privacy and User, that tell two cases apart.
 */
package renrevik.common.fundamental

enum class PrivacyType {
    Privacy,
    User
}
