/*
 * Keeps one registration inside a parent host. Changing enabled or calling detach makes the host's
 * dispatcher update. detach removes the registration from the host's set and clears each
 * dispatcher slot that refers to it before dropping parent. Subclasses supply the four callbacks.
 */
package unnamed

import java.util.LinkedHashSet

/**
 * Base class representing a scoped registration with its [source] and [parent].
 */
abstract class ScopedRegistration(@JvmField val source: RegistrationOwner, enabled: Boolean) {
  @JvmField var parent: RegistrationHost? = null
  @JvmField val observers: List<Any?> = emptyList()
  @JvmField val entries: List<Any?> = emptyList()
  var enabled = enabled
    set(value) {
      // Only a real change calls dispatcher.update(); when there is no parent, the new value is
      // just stored.
      if (field != value) {
        field = value
        parent?.let { (it.dispatcher as RegistrationDispatcher).update() }
      }
    }

  /**
   * Removes this registration from its [parent].
   */
  @Suppress("UNCHECKED_CAST")
  fun detach() {
    val registry = this.parent
    // Nothing happens if there is no parent or the set did not contain this registration, so a
    // second detach does nothing.
    if (registry != null && (registry.registrations as LinkedHashSet<Any?>).remove(this)) {
      val dispatcher = registry.dispatcher as RegistrationDispatcher
      if (this == dispatcher.activeRegistration) {
        // onDispose runs only when this is the active registration and activeState is -1.
        if (dispatcher.activeState == -1) {
          onDispose()
        }
        dispatcher.activeRegistration = null
        dispatcher.activeState = 0
        dispatcher.activeEvent = null
      }
      dispatcher.pendingRegistrations.remove(this)
      dispatcher.enabledRegistrations.remove(this)
      this.parent = null
      dispatcher.update()
    }
  }

  abstract fun onDispose()

  abstract fun onInvalidate()

  abstract fun onAdded(entry: RegistrationEntry)

  abstract fun onRemoved(entry: RegistrationEntry)
}
