/*
 * Runs producer.execute as a two-argument suspend lambda. invoke makes a fresh copy through create
 * with the same kind and starts it with a Unit result. On the first invokeSuspend the incoming
 * result is checked, started is set, and producer.execute receives this object as its
 * continuation; if it returns COROUTINE_SUSPENDED, that value is passed back. A later resumption
 * only rethrows a failed result and otherwise finishes with Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Two suspend blocks share this class; [kind] tells them apart, and both run [producer] once.
class SuspendProducerAction(
  @JvmField val producer: Producer,
  completion: Continuation<Any?>?,
  @JvmField val kind: Byte,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
  /**
   * Records that producer.execute has been called, so a resumption after suspension does not call
   * it again.
   */
  @JvmField var started = false

  /**
   * value is ignored; the copy shares producer and kind but starts with started false, so each
   * invoke runs independently.
   */
  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    val kind = this.kind
    val producer = this.producer
    return when (kind.toInt()) {
      0 -> SuspendProducerAction(producer, completion as Continuation<Any?>, 0.toByte())
      else -> SuspendProducerAction(producer, completion as Continuation<Any?>, 1.toByte())
    }
  }

  override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? {
    return when (kind.toInt()) {
      0 -> (create(scope, continuation) as SuspendProducerAction).invokeSuspend(Result.success(Unit))
      else -> (create(scope, continuation) as SuspendProducerAction).invokeSuspend(Result.success(Unit))
    }
  }

  override fun invokeSuspend(result: Result<Any?>): Any? {
    val kind = this.kind
    val producer = this.producer
    when (kind.toInt()) {
      0 -> {
        val suspended = COROUTINE_SUSPENDED
        val wasStarted = started
        if (wasStarted) {
          if (!wasStarted) {
            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
            return null
          }
          // Reached on resumption after producer.execute suspended: a failure passed in is thrown
          // here, otherwise the block ends with Unit.
          result.getOrThrow()
        } else {
          result.getOrThrow()
          started = true
          // Passing this lets producer.execute resume this object when it finishes.
          if (producer.execute(this) === suspended) {
            return suspended
          }
        }
        return Unit
      }
      else -> {
        val suspended = COROUTINE_SUSPENDED
        val wasStarted = started
        if (wasStarted) {
          if (!wasStarted) {
            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
            return null
          }
          result.getOrThrow()
        } else {
          result.getOrThrow()
          started = true
          if (producer.execute(this) === suspended) {
            return suspended
          }
        }
        return Unit
      }
    }
  }
}
