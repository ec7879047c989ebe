/*
 * Renders one row of an indexed lazy list of VerseBlock values through VerseBlockView, looking up
 * the block by index. A block counts as open when the open key equals "b" followed by its index.
 * The click handler is a VerseToggleAction for the same index, so a click sends that same key back
 * to toggle. The handler is remembered in the composition and rebuilt only when toggle or the
 * index changes. VerseBlockView also receives the title from t.item and a flag for whether this
 * block starts a new group of blocks.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.lazy.b
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import com.syroza.app.data.VerseBlock
import com.syroza.app.data.VerseText
import com.syroza.app.ui.components.VerseBlockView

class VerseTextItemContent(private val items: List<VerseBlock>, private val open: String?, private val toggle: (String) -> Unit, private val t: VerseText) : Function4<b, Int, g, Int, Unit> {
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

      val block = items[i]
      `$composer`.R(92872155)
      h.d(`$composer`, "CN(i,block)*530@23104L17,527@22972L332:ReadingScreens.kt#kjmg2b")
      // A null open key leaves every block closed.
      val isOpen = open == "b$i"
      h.f(`$composer`, 141547117, "CC(remember):ReadingScreens.kt#9igjgp")
      // The remembered click handler is rebuilt when the toggle callback or the index changed
      val invalid =
        `$composer`.Q(toggle) or ((((`$dirty` and 0x70) xor 0x30) > 32 && `$composer`.l(i)) || (`$dirty` and 0x30) == 32)
      var remembered = `$composer`.i()
      if(invalid || remembered === g.a_4.a()) {
        remembered = VerseToggleAction(toggle, i)
        `$composer`.D(remembered)
      }

      h.e(`$composer`)
      // The heading test reads t.blocks rather than items at i - 1, so the two lists must line up
      // by index. Types are compared ignoring case, so types "Verse" then "verse" give no heading
      // at index 1.
      VerseBlockView(
        block,
        isOpen,
        remembered as () -> Unit,
        // A heading is shown when the block type differs from the previous block's
        i == 0 || !t.blocks[i - 1].type.equals(block.type, true),
        t.item.titleHi,
        `$composer`,
        VerseBlock.`$stable`,
        0,
      )
      `$composer`.B()
      if(h.c()) {
        h.g()
      }

      return
    }

    `$composer`.e()
  }
}
