/*
 * Stand-in for the sequence builder's iterator: it runs its block as a coroutine that suspends at
 * each yield, so iteration resumes the block one value at a time.
 */
package sequence

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class SequenceIterator : Iterator<Any?>, Continuation<Unit> {
    var nextStep: Continuation<Unit>? = null
    private var ready = false
    private var done = false
    private var nextValue: Any? = null

    override fun hasNext(): Boolean {
        while (!ready && !done) {
            val step = nextStep ?: throw IllegalStateException("the block is running")
            nextStep = null
            step.resumeWith(Result.success(Unit))
        }
        return ready
    }

    override fun next(): Any? {
        if (!hasNext()) throw NoSuchElementException()
        ready = false
        return nextValue.also { nextValue = null }
    }

    suspend fun yield(value: Any?) {
        nextValue = value
        ready = true
        return suspendCoroutineUninterceptedOrReturn { continuation ->
            nextStep = continuation
            COROUTINE_SUSPENDED
        }
    }

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    override fun resumeWith(result: Result<Unit>) {
        result.getOrThrow()
        done = true
    }
}
