/*
 * Draws one position of a lazy row of content items. It takes the ContentItem at the given index
 * and keeps a PrayerRowItemClick that sends that item's route to navigate. It then hands the item,
 * the handler and the label that strings.kind gives for the item's kind to ItemCard, along with
 * 150.0f and false. When the flag check fails, nothing is drawn and only composer.e() runs.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.v0
import androidx.compose.foundation.lazy.b
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.ui.unit.f
import com.syroza.app.data.ContentItem
import com.syroza.app.ui.Strings
import com.syroza.app.ui.components.ItemCard

class PrayerRowItemContent(
    private val items: List<ContentItem>,
    private val navigate: (String) -> Unit,
    private val strings: Strings,
) : Function4<b, Int, g, Int, Unit> {
    override fun invoke(scope: b, index: Int, composer: g, changed: Int) {
        h.d(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // Bits 2 and 4 stand for the scope and bits 16 and 32 for the index, and each pair is
        // filled in only when the caller left it at zero. For example, changed = 0 with both
        // checks false gives dirty = 2 | 16 = 18.
        var dirty = if (changed and 6 == 0) {
            (if (composer.Q(scope)) 4 else 2) or changed
        } else {
            changed
        }
        if (changed and 0x30 == 0) {
            dirty = dirty or (if (composer.l(index)) 32 else 16)
        }
        // Only the bits in 0x93 count here. The body is skipped just when they equal 146 (0x80,
        // 0x10 and 0x02 set, 0x01 clear), and since this method never adds 0x80, that bit must
        // come from changed.
        if (composer.h(dirty and 0x93 != 146, dirty and 1)) {
            if (h.c()) {
                h.h(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            val item = items[index]
            composer.R(-1252778882)
            h.d(composer, "CN(item)*453@20097L45,451@20031L274:ReadingScreens.kt#kjmg2b")
            h.f(composer, -1010241664, "CC(remember):ReadingScreens.kt#9igjgp")
            // The click handler is remembered and rebuilt only when navigate or the item changes
            val invalid = composer.Q(navigate) or composer.o(item)
            var onClick = composer.i()
            if (invalid || onClick === g.a_4.a()) {
                onClick = PrayerRowItemClick(navigate, item)
                composer.D(onClick)
            }
            h.e(composer)
            ItemCard(
                item,
                onClick as () -> Unit,
                v0.o(androidx.compose.ui.g.a_4, f.c(150.0f)),
                strings.kind(item.kind),
                false,
                composer,
                ContentItem.`$stable` or 0x6180,
                0
            )
            composer.B()
            if (h.c()) {
                h.g()
            }
            return
        }
        composer.e()
    }
}
