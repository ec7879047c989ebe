/*
 * Builds the chip for the shortcut at one index. It reads items[index] and takes a cached
 * ShortcutNavigateAction as the click handler. It passes that handler to n0.c along with shape
 * c.c(), a colour from u.a.a(...).o(), a 1.0 border in the card border colour, and a
 * ShortcutChipContent body. A newly built action calls navigate with sc.route.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.shape.c
import androidx.compose.material3.n0
import androidx.compose.material3.u
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.ui.unit.f
import com.syroza.app.ui.Strings
import com.syroza.app.ui.theme.DharmaTheme

class ShortcutGridItemContent(
    private val items: List<Shortcut>,
    private val navigate: (String) -> Unit,
    private val s: Strings,
) : Function4<androidx.compose.foundation.lazy.b, Int, g, Int, Unit> {
    override fun invoke(
        scope: androidx.compose.foundation.lazy.b,
        index: Int,
        composer: g,
        changed: Int
    ) {
        h.d(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.Q(scope)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.l(index)) 32 else 16)
        }
        // This is the same dirty-bit test as in NityaPathItemContent. For example, changed = 128
        // with both composer checks false gives 146, and composer.h then gets false.
        if (composer.h((dirty and 147) != 146, dirty and 1)) {
            if (h.c()) {
                h.h(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            val sc = this.items.get(index)
            composer.R(-615631048)
            h.d(composer, "CN(sc)*669@32596L22,671@32695L11,672@32784L6,673@32818L484,668@32561L741:HomeScreen.kt#kjmg2b")
            h.f(composer, 1227067324, "CC(remember):HomeScreen.kt#9igjgp")
            // The action is rebuilt when composer.Q reports true for navigate or for sc, or when
            // the stored value is the g.a_4.a() marker. Unlike the NityaPath row, sc is checked
            // with composer.Q rather than composer.o.
            val invalid = composer.Q(this.navigate) or composer.Q(sc)
            var cached = composer.i()
            if (invalid || cached === g.a_4.a()) {
                cached = ShortcutNavigateAction(this.navigate, sc)
                composer.D(cached)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = cached as () -> Unit
            h.e(composer)
            n0.c(
                onClick,
                null,
                false,
                c.c(),
                u.a.a(composer, u.b).o(),
                0L,
                0.0f,
                0.0f,
                androidx.compose.foundation.e.a(f.c(1.0f), DharmaTheme.INSTANCE.getColors(composer, 6).getCardBorder_0d7_KjU()),
                null,
                androidx.compose.runtime.internal.b.c(-1391073253, true, ShortcutChipContent(sc, this.s), composer, 54),
                composer,
                0,
                6,
                742
            )
            composer.B()
            if (h.c()) {
                h.g()
            }
        } else {
            composer.e()
        }
    }
}
