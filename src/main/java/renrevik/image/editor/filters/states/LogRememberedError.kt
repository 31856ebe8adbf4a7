/*
 * Writes the throwable's full stack trace as text through the state's logger.
 */
package renrevik.image.editor.filters.states

suspend fun ImageFiltersState.logRememberedError(throwable: Throwable) {
    logger.error { throwable.stackTraceToString() }
}
