// SuspendLambda is internal to the Kotlin runtime.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.cynetor.doze.utils.delegates

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// Coroutine launched from DelegateLifecycleObserver.onCreate.
class OnCreateCoroutine protected constructor() :
    SuspendLambda(0, null), (CoroutineScope, Continuation<Unit>) -> Any? {

    /**
     * Lateinit, so reading it before assignment throws; invokeSuspend never reads it.
     */
    lateinit var lifecycleObserver: DelegateLifecycleObserver

    /**
     * Returns null on every resume, so the coroutine completes at once without suspending.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? = null

    /**
     * Runs the body directly with a successful Unit result; scope and continuation go unused.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? =
        invokeSuspend(Result.success(Unit))
}
