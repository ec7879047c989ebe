/*
 * Adapts a horizontal alignment to a cross-axis alignment by forwarding align to horizontal.a, and
 * bases equality and hashing on horizontal alone.
 */
package unnamed

class HorizontalCrossAxisAlignment(@JvmField val horizontal: androidx.compose.ui.b.b_2) :
  CrossAxisAlignment() {
  override fun align(space: Int, size: Int, layoutDirection: androidx.compose.ui.unit.k): Int {
    // The arguments go in size first and space second, the reverse of align's own parameter order.
    return horizontal.a(size, space, layoutDirection)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HorizontalCrossAxisAlignment) return false

    if (horizontal != other.horizontal) return false

    return true
  }

  override fun hashCode(): Int {
    return horizontal.hashCode()
  }

  override fun toString(): String {
    return "HorizontalCrossAxisAlignment(horizontal=$horizontal)"
  }
}
