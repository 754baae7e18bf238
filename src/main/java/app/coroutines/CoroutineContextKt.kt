package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Creates context for the new coroutine. It installs [defaultContext] when no other dispatcher or
 * [ContinuationInterceptor] is specified.
 *
 * @param context additional to [CoroutineScope.coroutineContext] context of the coroutine.
 */
fun CoroutineScope.newCoroutineContext(context: CoroutineContext): CoroutineContext {
    // hasPreservedElement is always false, so this is coroutineContext + context.
    val combined = coroutineContext.combineContexts(context, true)
    // defaultContext is added only when no interceptor is present. The identity check avoids
    // adding it to itself.
    return if (combined !== defaultContext() && combined[ContinuationInterceptor] == null)
        combined + defaultContext() else combined
}

private fun CoroutineContext.combineContexts(context: CoroutineContext, preserveElements: Boolean): CoroutineContext {
    val thisPreserved = hasPreservedElement()
    val contextPreserved = context.hasPreservedElement()
    if (!thisPreserved && !contextPreserved) return plus(context)    // fast-path
    val folded = fold<CoroutineContext>(EmptyCoroutineContext) { acc, element ->
        acc + element
    }
    val contextFolded = if (contextPreserved) {
        context.fold<CoroutineContext>(EmptyCoroutineContext) { acc, element ->
            acc + element
        }
    } else context
    return folded + contextFolded
}

// No element counts as preserved, so the fold always yields false
private fun CoroutineContext.hasPreservedElement() = fold(false) { isPreserved, _ -> isPreserved }

/**
 * Since hasPreservedElement is always false, this always equals plus(appendContext).
 */
fun CoroutineContext.foldCopies(appendContext: CoroutineContext): CoroutineContext =
    if (appendContext.hasPreservedElement())
        combineContexts(appendContext, false)
    else
        plus(appendContext)

/**
 * Always returns null.
 */
val CoroutineContext.coroutineName: String? get() = null

/**
 * Walks up the caller frames and returns the first [UndispatchedCoroutine],
 * or null when a [DispatchedCoroutine] or the end of the chain comes first.
 */
fun CoroutineStackFrame.findUndispatchedCoroutine(): UndispatchedCoroutine<*>? {
    var frame: CoroutineStackFrame = this
    // The starting frame is only checked for DispatchedCoroutine and is never returned itself.
    // Only its callers can be the result.
    do {
        if (frame is DispatchedCoroutine<*>) return null
        frame = frame.callerFrame ?: return null
    } while (frame !is UndispatchedCoroutine<*>)
    return frame as UndispatchedCoroutine<*>
}

/**
 * This returns null unless the continuation is a stack frame and the context holds
 * UndispatchedMarker. When one is found, the coroutine found saves context and oldValue.
 */
fun Continuation<*>.updateUndispatchedCoroutine(context: CoroutineContext, oldValue: Any?): UndispatchedCoroutine<*>? {
    if (this !is CoroutineStackFrame) return null
    if (context[UndispatchedMarker] != null) {
        val coroutine = findUndispatchedCoroutine()
        coroutine?.saveThreadContext(context, oldValue)
        return coroutine
    }
    return null
}
