/*
 * Packs many small no-argument callbacks into one function object. The tag byte fixed at
 * construction picks a branch of invoke, and captured is cast to the type that branch expects.
 * Most branches act on the captured object and return Unit, while others return a value read from
 * it or built around it. The longest branch works out a window size, falling back from window
 * metrics to configuration values. Others flush queued node updates, install a values store once,
 * or look up the input method manager.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.inputmethodservice.InputMethodService
import android.os.Build
import android.os.Trace
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager

/**
 * Holds only two fixed values: captured is the sole state any branch reads, and tag selects the
 * branch. Any tag outside 0 to 28 reaches the else branch, so the positioned-dispatch behaviour is
 * also the default. A captured value of the wrong type for its tag makes that branch's cast throw.
 */
class SwitchLambda(
    val captured: Any?,
    val tag: Byte
) : () -> Any? {

    /**
     * The result type depends on the tag: Unit for branches that only cause side effects,
     * otherwise the computed value. The return type is Any?, so callers must cast the result
     * themselves.
     */
    override fun invoke(): Any? {
        return when (tag) {
            0.toByte()  -> {
                kotlinx.coroutines.l.c((this.captured as ScopeOwner).job, null, 1, null)
                Unit
            }
            1.toByte()  -> {
                androidx.compose.ui.node.g.a(this.captured as NodeTarget)
                Unit
            }
            2.toByte()  -> {
                (this.captured as StateReader).readValue()
            }
            // Tag 3 never reads captured and simply returns Unit.
            3.toByte()  -> {
                Unit
            }
            4.toByte()  -> {
                (this.captured as TrackedNode).delegate
                throw ClassCastException()
            }
            5.toByte()  -> {
                // Tags 5 and 6 return captured itself, unchanged, once its type has been checked
                // by the cast.
                this.captured as androidx.compose.ui.text.b
            }
            6.toByte()  -> {
                this.captured as androidx.compose.ui.geometry.b
            }
            7.toByte()  -> {
                val request = this.captured as WindowSizeRequest
                val size: Long = request.requestedSize
                val view = request.view
                // This comparison picks the path. When requestedSize equals the value it is
                // compared with here, the size is measured from the host. Otherwise the requested
                // size is reused and is only paired with a value derived from it through the
                // view's density.
                if (androidx.compose.ui.unit.i.b(size, androidx.compose.ui.unit.i.b.a())) {
                    val context: Context = view.context
                    // Walk the wrapper chain up to the hosting Activity, InputMethodService or Application
                    var host: Context? = null
                    var current: Context? = context
                    // A context that is not a ContextWrapper skips the loop. A wrapper whose
                    // baseContext is null also ends the search. In both cases host stays null, and
                    // the configuration fallback below is used.
                    while (current is ContextWrapper) {
                        if (current is Activity || current is InputMethodService || current is Application) {
                            host = current
                            break
                        }
                        val wrapper: ContextWrapper = current
                        if (wrapper.baseContext == null) {
                            break
                        }
                        current = wrapper.baseContext
                    }
                    if (host != null) {
                        val config = WindowMetricsCalculators.defaultConfig
                        val sdkInt: Int = Build.VERSION.SDK_INT
                        // The calculator depends on the SDK level: 34 and above, 30 to 33, and
                        // below 30. For example, SDK_INT 31 uses Api30MetricsCalculator. The
                        // result is computed from the host and the target of the default config.
                        val metrics =
                            (if (sdkInt >= 34) Api34MetricsCalculator.instance
                            else if (sdkInt >= 30) Api30MetricsCalculator.instance
                            else LegacyMetricsCalculator.instance).compute(host, config.target)
                        // Width goes in the upper 32 bits and height in the lower 32 bits. Masking
                        // the height stops a negative Int from sign-extending over the width bits.
                        // For example, 1080 by 2400 packs as (1080 shl 32) or 2400.
                        val windowSize: Long = androidx.compose.ui.unit.i.a(
                            (metrics.bounds().width().toLong() shl 32)
                                or (metrics.bounds().height().toLong() and 0xffffffffL))
                        return WindowSizeInfo(
                            windowSize,
                            Densities.of(host).A(androidx.compose.ui.unit.j.c(windowSize)))
                    }
                    // This fallback runs when no host is found. The dp size packed from
                    // screenWidthDp and screenHeightDp is returned as the second value. The first
                    // value is derived from the dp size through the context's density.
                    val configuration: Configuration = context.resources.configuration
                    val density = Densities.of(context)
                    val dpSize = DpSizes.pack(
                        androidx.compose.ui.unit.f.c(
                            configuration.screenWidthDp),
                        androidx.compose.ui.unit.f.c(
                            configuration.screenHeightDp))
                    return WindowSizeInfo(
                        androidx.compose.ui.unit.j.b(density.i0(dpSize)),
                        dpSize)
                } else {
                    // In this path the caller's size is kept as given. Only the paired second
                    // value is derived from it, using the view's density.
                    val density = Densities.of(view.context)
                    return WindowSizeInfo(
                        size,
                        density.A(androidx.compose.ui.unit.j.c(size)))
                }
            }
            8.toByte()  -> {
                (this.captured as LazyValueHolder).obtain()
            }
            9.toByte()  -> {
                val base = this.captured as BaseValue
                // Every call builds a new AdjustedValue around the same base, with a fixed 0.0f.
                AdjustedValue(base, 0.0f)
            }
            10.toByte()  -> {
                (this.captured as ResourceHandle).close()
                Unit
            }
            11.toByte()  -> {
                (this.captured as ResettableNode).S0()
                Unit
            }
            12.toByte()  -> {
                ResultFactory.from((this.captured as kotlinx.coroutines.k).i())
            }
            13.toByte()  -> {
                // Tags 13 and 14 differ only in the holder type. Both look up the system service
                // named "input_method" on the view's context and cast the result, so a null lookup
                // would make the cast throw.
                val view: View = (this.captured as ViewReference).view as View
                val manager =
                    view.context.getSystemService("input_method") as InputMethodManager
                manager
            }
            14.toByte()  -> {
                val view: View = (this.captured as InputViewHolder).view as View
                val manager =
                    view.context.getSystemService("input_method") as InputMethodManager
                manager
            }
            15.toByte()  -> {
                // The measure delegate is always marked dirty. The lookahead delegate is marked
                // dirty only when it exists, so nodes without lookahead are handled by the null
                // check.
                val delegate = (this.captured as TreeNode).layoutDelegate
                delegate.measureDelegate.dirty = true
                val lookahead = delegate.lookaheadDelegate
                if (lookahead != null) {
                    lookahead.dirty = true
                }
                Unit
            }
            16.toByte()  -> {
                val controller = this.captured as VisibilityController
                // The pending action is cancelled only while visible is false. While visible, the
                // action is left alone, and a null pendingAction is skipped.
                if (!(controller.visible.value as Boolean)) {
                    val action = controller.pendingAction
                    if (action != null) {
                        action.cancel()
                    }
                }
                Unit
            }
            17.toByte()  -> {
                ((this.captured as androidx.compose.foundation.lazy.grid.h).e.value as GridLayoutInfo).measureResult
            }
            18.toByte()  -> {
                // Each call creates a new BaseInputConnection on the host's view, with fullEditor
                // set to false.
                BaseInputConnection((this.captured as InputConnectionHost).view, false)
            }
            19.toByte()  -> {
                val store = (this.captured as StoreInstaller).holder.store as ValuesStore
                // A closed store is left untouched. The installed flag is checked before install()
                // and set after it, so a second invocation on the same open store reaches
                // ComposeErrors.fail.
                if (!store.closed) {
                    if (store.installed) {
                        ComposeErrors.fail("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?")
                    }
                    store.install()
                    store.installed = true
                }
                Unit
            }
            20.toByte()  -> {
                (this.captured as ActionHolder).action.invoke()
                Unit
            }
            21.toByte()  -> {
                val updater = this.captured as NodeUpdater
                // The scheduled flag is reset before flushing, so it is already false while the
                // queued nodes are dispatched.
                updater.scheduled = false
                val pending = HashSet<TrackedNode>()
                val nodes = updater.pendingNodes
                if (nodes != null) {
                    val items = nodes.items
                    val count = nodes.size
                    // Each queued node is paired with the state at the same index in
                    // pendingNodeStates. Dispatch happens only when I0 on the node's head returns
                    // true.
                    for (index in 0 until count) {
                        val node = items[index] as TreeNode
                        var states = updater.pendingNodeStates
                        if (states == null) {
                            states = ItemList()
                            updater.pendingNodeStates = states
                        }
                        val state = states.get(index) as NodeState
                        if (node.nodes.head.I0()) {
                            NodeUpdater.dispatch(node.nodes.head, state)
                        }
                    }
                    // Both lists are cleared after the loop, including entries that were not
                    // dispatched. Nothing queued before this flush carries over to the next one.
                    nodes.clear()
                    val states = updater.pendingNodeStates
                    if (states != null) {
                        states.clear()
                    }
                }
                // The second pass follows the same pattern for tracked nodes. It checks and
                // dispatches the node itself rather than the head of a tree node.
                val tracked = updater.pendingTracked
                if (tracked != null) {
                    val items = tracked.items
                    val count = tracked.size
                    for (index in 0 until count) {
                        val node = items[index] as TrackedNode
                        var states = updater.pendingTrackedStates
                        if (states == null) {
                            states = ItemList()
                            updater.pendingTrackedStates = states
                        }
                        val state = states.get(index) as NodeState
                        if (node.I0()) {
                            NodeUpdater.dispatch(node, state)
                        }
                    }
                    tracked.clear()
                    val states = updater.pendingTrackedStates
                    if (states != null) {
                        states.clear()
                    }
                }
                for (node in pending) {
                    node.S0()
                }
                Unit
            }
            22.toByte()  -> {
                val state = (this.captured as androidx.navigation.e).n
                var handle: Any? = null
                // The entry must be attached and its lifecycle must not be DESTROYED. Otherwise
                // Checks.fail is called with the matching message, and handle is left null if that
                // call returns.
                if (state.attached) {
                    if (state.lifecycle.currentState != androidx.lifecycle.g.a.DESTROYED) {
                        // The EntryViewModel is fetched from the entry's viewModelStore using its
                        // default factory. That model's savedStateHandle becomes the result.
                        handle = (androidx.lifecycle.o.a(
                            state.viewModelStore,
                            state.defaultFactory.value as androidx.lifecycle.p.a,
                            4)
                            .a(EntryViewModel::class) as EntryViewModel).savedStateHandle
                    } else {
                        Checks.fail("You cannot access the NavBackStackEntry's SavedStateHandle after the NavBackStackEntry is destroyed.")
                    }
                } else {
                    Checks.fail("You cannot access the NavBackStackEntry's SavedStateHandle until it is added to the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry reaches the CREATED state).")
                }
                handle
            }
            23.toByte()  -> {
                val text = this.captured as String
                TextKey(text)
            }
            24.toByte()  -> {
                ContextFactory.create(this.captured as Context)
            }
            25.toByte()  -> {
                (this.captured as androidx.compose.ui.input.nestedscroll.b).d
            }
            26.toByte()  -> {
                (this.captured as ValueNode).resolve()
            }
            27.toByte()  -> {
                val provider = this.captured as FractionProvider
                // provider.invoke() is read on every call, so the result follows the provider's
                // current fraction between minSize and maxSize.
                androidx.compose.ui.unit.f.a(
                    androidx.compose.ui.unit.f.c(
                        MathUtils.interpolate(SizeDefaults.minSize, SizeDefaults.maxSize, provider.invoke())))
            }
            28.toByte()  -> {
                SnapshotValue.copyOf(this.captured as SnapshotValue)
            }
            else -> {
                val dispatcher = this.captured as PositionDispatcher
                // pendingCallback is cleared before dispatching, so it is already null while
                // dispatch runs. The finally block ends the trace section even if dispatch throws,
                // which keeps beginSection and endSection balanced.
                dispatcher.pendingCallback = null
                Trace.beginSection("OnPositionedDispatch")
                try {
                    dispatcher.dispatch()
                } finally {
                    Trace.endSection()
                }
                Unit
            }
        }
    }
}
