/*
 * Renders one grid cell per index with ItemCard: it reads the ContentItem at that index, builds a
 * click lambda that passes that item to open, and gives it to ItemCard as the second argument
 * together with null, null, false and the trailing 28. The lambda is recreated only when invalid
 * is true or composer.i() returns g.a_4.a().
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.lazy.grid.d
import androidx.compose.runtime.g
import androidx.compose.runtime.h

import com.syroza.app.data.ContentItem
import com.syroza.app.ui.components.ItemCard

public class ListScreenGridItem(
  private val items: List<ContentItem>,
  private val open: Function1<ContentItem, Unit>,
) : Function4<d, Int, g, Int, Unit> {
  public override fun invoke(
    scope: d,
    index: Int,
    composer: g,
    changed: Int,
  ) {
    h.d(composer,
        "CN(it)539@23988L22:LazyGridDsl.kt#7791vq")
    // Collect which arguments changed since the last composition.
    var dirty: Int = changed
    if (changed and 0b0110 == 0) {
      dirty = dirty or if (composer.Q(scope)) 0b0100 else 0b0010
    }
    if (changed and 0b00110000 == 0) {
      dirty = dirty or if (composer.l(index)) 0b00100000 else 0b00010000
    }
    // For example, changed 0b00100100 already has both low groups set, so dirty stays 0b00100100.
    // Masking it gives 0, which differs from 0b10010010, so the first argument is true.
    if (composer.h(dirty and 0b10010011 != 0b10010010, dirty and 0b0001)) {
      if (h.c()) {
        h.h(-1117249557, dirty, -1,
            "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:539)")
      }
      // items[index] throws IndexOutOfBoundsException if index is not below items.size.
      val item = items[index]
      composer.R(1434654461)
      h.d(composer, "CN(item)*113@5613L14,113@5588L40:ListScreen.kt#kjmg2b")
      h.f(composer, 2124489932, "CC(remember):ListScreen.kt#9igjgp")
      // Reuse the remembered click handler unless open or item changed.
      val invalid = composer.Q(open) or composer.o(item)
      var it = composer.i()
      if (invalid || it === g.a_4.a()) {
        val localOpen = open
        val value = fun() {
          localOpen.invoke(item)
        }

        composer.D(value)
        it = value
      }
      h.e(composer)
      ItemCard(item, it as () -> Unit, null, null, false, composer, ContentItem.`$stable`, 28)
      composer.B()
      if (h.c()) {
        h.g()
      }
    } else {
      composer.e()
    }
  }
}
