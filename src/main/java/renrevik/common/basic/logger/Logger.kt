/*
 * Logging contract with one lazy-message method per severity level.
 */
package renrevik.common.basic.logger

interface Logger {

    fun debug(any: () -> Any?)

    fun info(any: () -> Any?)

    fun warn(any: () -> Any?)

    fun error(any: () -> Any?)

}
