/*
 * Wraps each flow value's transform in a Result so failures travel as data, then unwraps successes
 * and passes failures to a callback.
 */
@file:JvmName("FlowExceptionKt")

package renrevik.common.basic.exception

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest

fun <T, R> Flow<T>.mapLatestRunCatching(
    transform: suspend (T) -> R,
): Flow<Result<R>> {
    return transformLatest {
        // Cancellation is rethrown rather than wrapped, so cancelling a superseded transform never
        // becomes a failure Result.
        emit(runCatching { transform(it) }.onFailure { e -> if (e is CancellationException) throw e })
    }
}

fun <T, R> Flow<T>.mapRunCatching(
    transform: suspend (T) -> R,
): Flow<Result<R>> {
    return flow {
        collect {
            emit(runCatching { transform(it) })
        }
    }
}

fun <T> Flow<Result<T>>.resultCatchFilter(onCatch: suspend (Throwable) -> Unit): Flow<T> {
    return flow {
        collect {
            if (it.isSuccess) {
                // A success holding null is dropped, not emitted.
                it.getOrNull()?.let { emit(it) }
            }
            if (it.isFailure) {
                onCatch(it.exceptionOrNull() ?: Throwable("unknown error"))
            }
        }
    }
}
