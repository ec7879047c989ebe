package coil3.target

import android.view.View

/**
 * Implements [Target] for an [android.view.View].
 */
interface ViewTarget<T : View> : Target {

    /** The view this target is bound to. */
    val view: T
}
