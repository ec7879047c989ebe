/*
 * Holds thirty single-argument callbacks in one class, chosen by kind through the when in invoke.
 * Most branches only cast their argument and return Unit, so an argument of the wrong type fails
 * with ClassCastException. The others return constants or the argument itself, filter or wrap
 * values, build objects from a two-element list, run listed blocks under a lock, or update a
 * placement entry's target.
 */
package unnamed

// Several small callbacks share this class; [kind] selects which one runs.
class TypedCallback(@JvmField val kind: Byte) : Function1<Any?, Any?> {

  /**
   * Each secondary constructor ignores its arguments and fixes kind: 12 here, 23 and 14 below.
   */
  @Suppress("UNUSED_PARAMETER")
  constructor(unused: Int) : this(12.toByte())

  @Suppress("UNUSED_PARAMETER")
  constructor(unused: Int, owner: EventOwner) : this(23.toByte())

  @Suppress("UNUSED_PARAMETER")
  constructor(marker: kotlin.jvm.internal.f.e) : this(14.toByte())

  /**
   * Any kind outside 0 to 28, negative values included, falls through to invoke29.
   */
  override fun invoke(p1: Any?): Any? = when (kind.toInt()) {
    0 -> invoke0(p1)
    1 -> invoke1(p1)
    2 -> invoke2(p1)
    3 -> invoke3(p1)
    4 -> invoke4(p1)
    5 -> invoke5(p1)
    6 -> invoke6(p1)
    7 -> invoke7(p1)
    8 -> invoke8(p1)
    9 -> invoke9(p1)
    10 -> invoke10(p1)
    11 -> invoke11(p1)
    12 -> invoke12(p1)
    13 -> invoke13(p1)
    14 -> invoke14(p1)
    15 -> invoke15(p1)
    16 -> invoke16(p1)
    17 -> invoke17(p1)
    18 -> invoke18(p1)
    19 -> invoke19(p1)
    20 -> invoke20(p1)
    21 -> invoke21(p1)
    22 -> invoke22(p1)
    23 -> invoke23(p1)
    24 -> invoke24(p1)
    25 -> invoke25(p1)
    26 -> invoke26(p1)
    27 -> invoke27(p1)
    28 -> invoke28(p1)
    else -> invoke29(p1)
  }

  private fun invoke0(p1: Any?) {
    p1 as androidx.compose.ui.layout.w.a
  }

  /**
   * Returns the element only when it is a kotlinx.coroutines.g, otherwise null.
   */
  private fun invoke1(p1: Any?): Any? {
    val element = p1 as kotlin.coroutines.h.a
    return if (element is kotlinx.coroutines.g) element else null
  }

  private fun invoke2(p1: Any?) {
    androidx.compose.ui.semantics.c.g(p1 as androidx.compose.ui.semantics.d)
  }

  private fun invoke3(p1: Any?) {
    p1 as androidx.compose.ui.layout.w.a
  }

  private fun invoke4(p1: Any?): Any? = ValueTransforms.transform(p1)

  /**
   * Returns true for every MatchCandidate.
   */
  private fun invoke5(p1: Any?): Boolean {
    p1 as MatchCandidate
    DefaultCallbacks.matchAll
    return true
  }

  private fun invoke6(p1: Any?) {
    p1 as androidx.compose.ui.layout.w.a
  }

  /**
   * Returns the argument unchanged, null included.
   */
  private fun invoke7(p1: Any?): Any? = p1

  private fun invoke8(p1: Any?) {
    p1 as androidx.compose.ui.layout.w.a
  }

  private fun invoke9(p1: Any?) {
    p1 as androidx.compose.ui.layout.w.a
  }

  private fun invoke10(p1: Any?) {
    p1 as ContentEntry
  }

  private fun invoke11(p1: Any?) {
    p1 as ContentEntry
  }

  private fun invoke12(p1: Any?): Any? = (p1 as LayoutElement).resolve()

  @Suppress("UNCHECKED_CAST")
  private fun invoke13(p1: Any?) {
    // The blocks are called in index order while the lock on
    // androidx.compose.runtime.snapshots.c.c is held; the size is read once before the loop.
    synchronized(androidx.compose.runtime.snapshots.c.c) {
      val list = androidx.compose.runtime.snapshots.c.i_2
      val size = list.size
      for (i in 0 until size) {
        val block = list[i] as Function1<Any?, Any?>
        block.invoke(p1)
      }
    }
  }

  /**
   * Returns true for every FilterCandidate.
   */
  private fun invoke14(p1: Any?): Boolean {
    p1 as FilterCandidate
    return true
  }

  private fun invoke15(p1: Any?) {
    p1 as androidx.compose.ui.layout.w.a
  }

  private fun invoke16(p1: Any?) {
    p1 as androidx.compose.ui.platform.d
  }

  private fun invoke17(p1: Any?) {
    p1 as androidx.compose.ui.layout.w.a
  }

  /**
   * Expects a list whose first two entries are Numbers; a shorter list throws
   * IndexOutOfBoundsException. Example: [3, 7] gives grid.h(3, 7).
   */
  private fun invoke18(p1: Any?): Any {
    val list = p1 as List<*>
    return androidx.compose.foundation.lazy.grid.h((list[0] as Number).toInt(), (list[1] as Number).toInt())
  }

  /**
   * Returns an empty list for any Int.
   */
  private fun invoke19(p1: Any?): Any {
    p1 as Int
    return emptyList<Any?>()
  }

  /**
   * Returns -1 for any Int.
   */
  private fun invoke20(p1: Any?): Int {
    p1 as Int
    return -1
  }

  private fun invoke21(p1: Any?) {
    p1 as androidx.compose.ui.layout.w.a
  }

  /**
   * Follows the same two-Number list rule as invoke18 but builds
   * androidx.compose.foundation.lazy.f.
   */
  private fun invoke22(p1: Any?): Any {
    val list = p1 as List<*>
    return androidx.compose.foundation.lazy.f((list[0] as Number).toInt(), (list[1] as Number).toInt())
  }

  private fun invoke23(p1: Any?) {
    p1 as InputEvent
  }

  private fun invoke24(p1: Any?) {
    p1 as EditorValue
  }

  private fun invoke25(p1: Any?) {
    p1 as List<*>
  }

  private fun invoke26(p1: Any?) {
    p1 as androidx.compose.ui.text.input.a
  }

  /**
   * Inactive entries and released targets are ignored. If the source has a current layer, the
   * target is only invalidated. If there is no block, the recorded state and layerBlock are
   * cleared before invalidating. Otherwise the recorded state is cleared, the placement is updated
   * with the packed value, and the new block is stored.
   */
  private fun invoke27(p1: Any?) {
    val entry = p1 as PlacementEntry
    if (entry.isActive()) {
      val target = entry.target
      if (!target.isReleased) {
        val block = entry.source.currentBlock()
        if (entry.source.currentLayer() != null) {
          target.invalidateLayer()
        } else if (block == null) {
          target.recordedLayer = null
          target.recordedState = null
          target.layerBlock = null
          target.invalidateLayer()
        } else {
          target.recordedLayer = null
          target.recordedState = null
          // Packed pair whose two halves are both Int.MAX_VALUE.
          target.updatePlacement(entry, 9223372034707292159L, androidx.compose.ui.unit.i.b.a())
          target.layerBlock = block
        }
      }
    }
  }

  /**
   * Nothing happens when the entry is inactive, has no measure result, or store.take returns null.
   * Otherwise the readers are released from readerTracker for that result, applied to the target,
   * and then readers.g() is called.
   */
  private fun invoke28(p1: Any?) {
    val entry = p1 as PlacementEntry
    if (entry.isActive()) {
      val measureResult = entry.measureResult
      if (measureResult != null) {
        val target = entry.target
        var readers: androidx.collection.c? = null
        val store = target.readerStore
        if (store != null) {
          readers = store.take(measureResult) as androidx.collection.c?
        }
        if (readers != null) {
          target.readerTracker?.release(measureResult)
          target.applyReaders(readers)
          readers.g()
        }
      }
    }
  }

  private fun invoke29(p1: Any?) {
    p1 as Long
  }
}
