/*
 * Renders one row of an indexed lazy list of StutiSection values and hands it to StutiSectionView
 * with an open flag and a click handler. The section is looked up by index, and it counts as open
 * when the open key equals "s" followed by that index. The click handler is a StutiToggleAction
 * built from toggle and the index. It is remembered in the composition, so later recompositions
 * reuse it rather than allocate a new one.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.lazy.b
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import com.syroza.app.data.StutiSection

class StutiItemContent(private val items: List<StutiSection>, private val open: String?, private val toggle: (String) -> Unit) : Function4<b, Int, g, Int, Unit> {
  override operator fun invoke(
    `$this$itemsIndexed`: b,
    i: Int,
    `$composer`: g,
    `$changed`: Int,
  ) {
    var `$dirty` = `$changed`
    h.d(`$composer`, "CN(it)214@10668L26:LazyDsl.kt#428nma")
    if((`$changed` and 6) == 0) {
      `$dirty` = `$dirty` or if(`$composer`.Q(`$this$itemsIndexed`)) 4 else 2
    }

    if((`$changed` and 0x30) == 0) {
      `$dirty` = `$dirty` or if(`$composer`.l(i)) 32 else 16
    }

    // Skip the item when nothing it depends on has changed
    if(`$composer`.h((`$dirty` and 0x93) != 146, `$dirty` and 1)) {
      if(h.c()) {
        h.h(2039820996, `$dirty`, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
      }

      val section = items[i]
      `$composer`.R(19602771)
      h.d(`$composer`, "CN(i,section)*616@26546L17,616@26483L81:ReadingScreens.kt#kjmg2b")
      // For index 3 the row is open only when open is exactly "s3"; a null open leaves every row
      // closed.
      val isOpen = open == "s$i"
      h.f(`$composer`, 693370960, "CC(remember):ReadingScreens.kt#9igjgp")
      // The remembered click handler is rebuilt when the toggle callback or the index changed
      val invalid = `$composer`.Q(toggle) or ((((`$dirty` and 0x70) xor 0x30) > 32 && `$composer`.l(i)) || (`$dirty` and 0x30) == 32)
      var remembered = `$composer`.i()
      // A fresh action is also built on first composition, when nothing has been remembered in
      // this slot yet.
      if(invalid || remembered === g.a_4.a()) {
        remembered = StutiToggleAction(toggle, i)
        `$composer`.D(remembered)
      }

      h.e(`$composer`)
      StutiSectionView(section, isOpen, remembered as () -> Unit, `$composer`, StutiSection.`$stable`)
      `$composer`.B()
      if(h.c()) {
        h.g()
      }

      return
    }

    `$composer`.e()
  }
}
