package renrevik.common.basic.exception

/**
 * Application-specific business exceptions.
 */
class ServiceException(
    message: String,
) : Throwable(message)
