/*
 * Renders one row of a lazy list per index. It reads the ContentItem at that index and adds an
 * upcoming-festivals SectionTitle when the item is the same object as firstUpcoming, and a
 * past-festivals one when it is firstPast. It then draws ItemRow with a click lambda bound to that
 * item, followed by a call to q.a whose first argument comes from n0.l with f.c(84.0f). Both
 * headers take their text from LocalStrings through composer.f. The click lambda is rebuilt only
 * when invalid is true or composer.i() returns g.a_4.a().
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.n0
import androidx.compose.foundation.lazy.b
import androidx.compose.material3.q
import androidx.compose.material3.u
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.j
import androidx.compose.ui.unit.f

import com.syroza.app.data.ContentItem
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.Strings
import com.syroza.app.ui.components.ItemRow
import com.syroza.app.ui.components.SectionTitle

/**
 * firstUpcoming and firstPast are compared by reference, so an equal but distinct ContentItem gets
 * no header. When either one is null, no item matches it.
 */
public class ListScreenItem(
  private val items: List<ContentItem>,
  private val firstUpcoming: ContentItem?,
  private val firstPast: ContentItem?,
  private val open: Function1<ContentItem, Unit>,
) : Function4<b, Int, g, Int, Unit> {
  public override fun invoke(
    scope: b,
    index: Int,
    composer: g,
    changed: Int,
  ) {
    h.d(composer,
        "CN(it)178@8834L22:LazyDsl.kt#428nma")
    // Collect which arguments changed since the last composition.
    var dirty: Int = changed
    if (changed and 0b0110 == 0) {
      dirty = dirty or if (composer.Q(scope)) 0b0100 else 0b0010
    }
    if (changed and 0b00110000 == 0) {
      dirty = dirty or if (composer.l(index)) 0b00100000 else 0b00010000
    }
    // For example, changed 0b10010010 already has both low groups set, so it skips both checks.
    // Masking then gives exactly 0b10010010, so the first argument is false.
    if (composer.h(dirty and 0b10010011 != 0b10010010, dirty and 0b0001)) {
      if (h.c()) {
        h.h(802480018, dirty, -1,
            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
      }
      // index must be below items.size, otherwise List.get throws IndexOutOfBoundsException.
      val item = items[index]
      composer.R(-1261737839)
      h.d(composer,
          "CN(item)*130@6775L14,130@6751L39,133@6945L11,131@6815L183:ListScreen.kt#kjmg2b")
      // Section headers go before the first upcoming and the first past festival.
      if (item === firstUpcoming) {
        composer.R(-1426174043)
        h.d(composer, "128@6603L7,128@6577L52")
        val localStrings: j<Strings> = LocalStrings
        h.f(composer, 2023513938, "CC(<get-current>):CompositionLocal.kt#9igjgp")
        val strings: Strings = composer.f(localStrings)
        h.e(composer)
        SectionTitle(strings.upcomingFestivals, null, null, composer, 0, 6)
      } else {
        composer.R(-1268249359)
      }
      composer.B()
      // This check is independent of the one above, so an item that is both firstUpcoming and
      // firstPast gets both headers, upcoming first.
      if (item === firstPast) {
        composer.R(-1426170815)
        h.d(composer, "129@6704L7,129@6678L48")
        val localStrings: j<Strings> = LocalStrings
        h.f(composer, 2023513938, "CC(<get-current>):CompositionLocal.kt#9igjgp")
        val strings: Strings = composer.f(localStrings)
        h.e(composer)
        SectionTitle(strings.pastFestivals, null, null, composer, 0, 6)
      } else {
        composer.R(-1268249359)
      }
      composer.B()
      h.f(composer, -1426167745, "CC(remember):ListScreen.kt#9igjgp")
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
      ItemRow(item, it as () -> Unit, null, false, null, composer, ContentItem.`$stable`, 28)
      q.a(n0.l(androidx.compose.ui.g.a_4, f.c(84.0f), 0.0f, 0.0f, 0.0f, 14, null), 0.0f,
          u.a.a(composer, u.b).h(), composer, 6, 2)
      composer.B()
      if (h.c()) {
        h.g()
      }
    } else {
      composer.e()
    }
  }
}
