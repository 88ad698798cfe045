package androidx.work

import kotlinx.coroutines.guava.await

/**
 * Suspends until this [Operation] completes and returns its success state.
 */
public suspend fun Operation.await(): Operation.State.SUCCESS {
    // result is a ListenableFuture; await suspends and rethrows its failure.
    return result.await()
}
