/*
 * Sends each lambda's result, turned into text with toString, to Android Log under one fixed tag;
 * the companion builds that tag from a lambda's class.
 */
package renrevik.common.basic.logger

import android.util.Log

class RenrevikLogger(private val tag: String) : Logger {

    override fun debug(any: () -> Any?) {
        // The lambda runs on every call, and a null result is logged as the text "null".
        Log.d(tag, any().toString())
    }

    override fun info(any: () -> Any?) {
        Log.i(tag, any().toString())
    }

    override fun warn(any: () -> Any?) {
        Log.w(tag, any().toString())
    }

    override fun error(any: () -> Any?) {
        Log.e(tag, any().toString())
    }

    companion object {

        fun logger(func: () -> Unit): Logger {
            // The tag is the JVM class name of the lambda object passed in, so the lambda's body
            // is never run.
            return RenrevikLogger(func.javaClass.name)
        }

    }

}
