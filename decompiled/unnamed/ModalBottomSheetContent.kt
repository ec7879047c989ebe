/*
 * Composable content lambda that, unless the changed bits allow skipping, emits one layout node
 * and then two material3 calls inside it. It builds a semantics modifier from a remembered
 * SemanticsBlock, creates or reuses the node through the composer, writes its measure policy,
 * locals, composite hash and modifier, and then calls material3.w.c with overlayColor, onDismiss
 * and a visibility flag and material3.w.b with the remaining fields. Trace events are emitted only
 * while androidx.compose.runtime.h.c() is true.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ModalBottomSheetContent(
  @JvmField val overlayColor: Long,
  @JvmField val onDismiss: Function0<*>,
  @JvmField val sheetState: androidx.compose.material3.i0,
  @JvmField val sheetColors: androidx.compose.material3.x,
  @JvmField val dragHandle: SheetHandle,
  @JvmField val scope: CoroutineScope,
  @JvmField val onSwipeDismiss: Function1<*, *>,
  @JvmField val modifier: androidx.compose.ui.g,
  @JvmField val elevation: Float,
  @JvmField val dragEnabled: Boolean,
  @JvmField val shape: androidx.compose.ui.graphics.g0,
  @JvmField val containerColor: Long,
  @JvmField val contentColor: Long,
  @JvmField val tonalElevation: Float,
  @JvmField val scrimColor: Function2<*, *, *>,
  @JvmField val contentWindowInsets: Function2<*, *, *>,
  @JvmField val nestedScrollConnection: Function3<*, *, *, *>,
) : Function2<androidx.compose.runtime.g, Int, Unit> {
  override fun invoke(composer: androidx.compose.runtime.g, changed: Int) {
    // When this check fails, the whole body is skipped and the else branch calls composer.e()
    // instead.
    if (composer.h((changed and 3) != 2, changed and 1)) {
      if (androidx.compose.runtime.h.c()) {
        androidx.compose.runtime.h.h(
          1010026864, changed, -1,
          "androidx.compose.material3.ModalBottomSheet.<anonymous> (ModalBottomSheet.kt:185)",
        )
      }
      val sheetModifier =
        ModifierHelpers.decorate(androidx.compose.foundation.layout.v0.d(androidx.compose.ui.g.a_4, 0.0f, 1, null))
      // If composer.i() returns the same object as androidx.compose.runtime.g.a_4.a(), a new
      // SemanticsBlock(1) is created and passed to composer.D; otherwise the returned object is
      // reused.
      var semanticsBlock = composer.i()
      if (semanticsBlock === androidx.compose.runtime.g.a_4.a()) {
        semanticsBlock = SemanticsBlock(1.toByte())
        composer.D(semanticsBlock)
      }
      val semanticsModifier =
        androidx.compose.ui.semantics.b.c(sheetModifier, false, semanticsBlock as Function1<*, *>, 1, null)
      val measurePolicy = androidx.compose.foundation.layout.o.c(androidx.compose.ui.b.a_4.m(), false)
      val compositeKey = androidx.compose.runtime.e.a(composer, 0)
      val localMap = composer.s()
      val materialized = androidx.compose.ui.f.c(composer, semanticsModifier)
      val nodeFactory = androidx.compose.ui.node.a.d
      val constructor = nodeFactory.b()
      if (composer.P() == null) {
        androidx.compose.runtime.e.c()
      }
      composer.E()
      // composer.q() chooses between building the node with constructor and calling composer.v();
      // either way the node is then written through updater.
      if (composer.q()) {
        composer.T(constructor)
      } else {
        composer.v()
      }
      val updater = androidx.compose.runtime.l0.a(composer)
      val setHash = ComposeNodeHelpers.setPolicyAndLocals(nodeFactory, updater, measurePolicy, updater, localMap)
      // The composite hash is rewritten only when updater.q() is true or updater.i() differs from
      // compositeKey.
      if (updater.q() || updater.i() != compositeKey) {
        ComposeNodeHelpers.setCompositeHash(compositeKey, updater, compositeKey, setHash)
      }
      androidx.compose.runtime.l0.d(updater, materialized, nodeFactory.e())
      val boxScope = androidx.compose.foundation.layout.q.a
      val sheetState = this.sheetState
      // The sheet counts as visible for any SheetVisibility value except Hidden.
      val visible = (sheetState.c.h.value as SheetVisibility) != SheetVisibility.Hidden
      val overlayColor = this.overlayColor
      val onDismiss = this.onDismiss
      androidx.compose.material3.w.c(overlayColor, onDismiss, visible, composer, 0)
      androidx.compose.material3.w.b(
        boxScope, dragHandle, scope, onDismiss, onSwipeDismiss, modifier, sheetState, elevation, dragEnabled,
        shape, containerColor, contentColor, tonalElevation, scrimColor, contentWindowInsets,
        nestedScrollConnection, composer, 70, 0,
      )
      // composer.M() comes after both content calls and matches the earlier composer.E().
      composer.M()
      if (androidx.compose.runtime.h.c()) {
        androidx.compose.runtime.h.g()
      }
    } else {
      composer.e()
    }
  }
}
