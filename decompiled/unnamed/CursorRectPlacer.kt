/*
 * When enabled, builds a rectangle at the selection end, moves its top-left through coordinates,
 * and hands the result to the observer only while that observer's link is still the registry's
 * current one. Each pair of floats is packed into one Long, with the first value in the high 32
 * bits and the second in the low 32 bits, and unpacked the same way.
 */
package unnamed

object CursorRectPlacer {
  @JvmStatic
  fun updateCursorRect(
    selection: EditorValue,
    textState: TextInputState,
    layout: androidx.compose.ui.text.g,
    coordinates: androidx.compose.ui.layout.j,
    selectionObserver: SelectionObserverLink,
    enabled: Boolean,
    offsetMapping: OffsetTranslator,
  ) {
    if (enabled) {
      // The selection end is mapped through offsetMapping before it indexes the layout, so it is
      // an offset into the transformed text.
      var offset = offsetMapping.toTransformed(SelectionRanges.end(selection.selection))
      TextMetrics.defaultText
      val rect: androidx.compose.ui.geometry.b
      // Past the end of the text use the previous character; for empty text use a default line height.
      if (offset < layout.a.a_4.h.length) {
        rect = layout.b(offset)
      } else if (offset != 0) {
        // Example: with text of length 5 and offset 5, offset becomes 4 and the rect is taken for
        // the last character.
        offset--
        rect = layout.b(offset)
      } else {
        // Only the low 32 bits of the measured size are kept, giving a rect 1 wide whose height
        // comes from textState's style, density and font resolver.
        val defaultHeight = (TextMetrics.measureDefaultSize(
          textState.style,
          textState.density,
          textState.fontFamilyResolver,
        ) and 0xffffffffL).toInt().toFloat()
        rect = androidx.compose.ui.geometry.b(0.0f, 0.0f, 1.0f, defaultHeight)
      }
      val left = rect.d()
      val top = rect.g()
      val position = coordinates.k0(
        androidx.compose.ui.geometry.a.b(
          (left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL)
        )
      )
      val x = Float.fromBits((position shr 32).toInt())
      val y = Float.fromBits((position and 0xffffffffL).toInt())
      val topLeft = androidx.compose.ui.geometry.a.b(
        (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
      )
      // Width and height come from the untransformed rect, so coordinates.k0 changes only the
      // origin.
      val width = rect.e() - rect.d()
      val height = rect.b() - rect.g()
      val cursorRect = androidx.compose.ui.geometry.c.a(
        topLeft,
        androidx.compose.ui.geometry.d.b(
          (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
        ),
      )
      // The callback is skipped when another link has replaced this one in the registry.
      if (selectionObserver.registry.current.get() as SelectionObserverLink? == selectionObserver) {
        selectionObserver.observer.onRectChanged(cursorRect)
      }
    }
  }
}
