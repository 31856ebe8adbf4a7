package renrevik.image.editor.editor.state.scope

import renrevik.common.basic.logger.RenrevikLogger

internal const val cropSpace = 56f

/**
 * Logger created once at file level, internal to the module.
 */
internal val todoLogger = RenrevikLogger.logger {}
