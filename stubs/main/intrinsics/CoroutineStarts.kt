/*
 * Stand-in for the coroutine intrinsic that creates an unstarted coroutine from a suspending block
 * with a receiver: hands on to kotlin.coroutines.intrinsics.
 */
package intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

object CoroutineStarts {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun create(receiver: Any?, completion: Continuation<Unit>, block: (Any?, Any?) -> Any?): Continuation<Unit> =
        (block as suspend Any?.() -> Unit).createCoroutineUnintercepted(receiver, completion)
}
