@file:JvmName("ServiceExceptionKt")

package renrevik.common.basic.exception

val Throwable.exceptionMessage: String
    get() {
        // Only ServiceException text is shown; a null message gets a generic fallback.
        val message: String = if (this is ServiceException) {
            this.message ?: "未知异常，请稍后重试"
        } else {
            // Anything that isn't a business exception is reported as a server problem
            "服务器出现问题，请稍后再试"
        }
        return message
    }
