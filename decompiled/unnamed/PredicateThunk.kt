package unnamed

// Two thunks over [tracker] share this class; [kind] selects which one runs.
class PredicateThunk(@JvmField val tracker: AnimationTracker, @JvmField val kind: Byte) : Function0<Any?> {
  override fun invoke(): Any? {
    val kind = this.kind
    val tracker = this.tracker
    return when (kind.toInt()) {
      // True if the current value differs from the target, the clock has a start time, or running
      // is set; later reads are skipped once one holds.
      0 -> tracker.currentState.value != tracker.target.read() ||
        tracker.clock.startTime() != Long.MIN_VALUE ||
        tracker.running.value as Boolean
      else -> tracker.evaluate()
    }
  }
}
