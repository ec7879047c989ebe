/*
 * Passes value changes to observer only while this link is the registry's current one.
 */
package unnamed

class SelectionObserverLink(
  @JvmField val registry: ObserverRegistry,
  @JvmField val observer: SelectionListener,
) {
  fun notifyChanged(prev: EditorValue, next: EditorValue) {
    if (registry.current.get() as SelectionObserverLink? == this) {
      observer.onValueChanged(prev, next)
    }
  }
}
