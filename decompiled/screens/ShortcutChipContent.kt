/*
 * Draws the inside of one shortcut chip: a CC(Row) group with a padded modifier holding the
 * shortcut's icon, a w0.a call sized 6, and the label text. ShortcutGridItemContent creates one of
 * these per shortcut and hands it on under key -1391073253, the same number passed to h.h here.
 * The label comes from calling shortcut.label with s, so the text depends on the Strings instance
 * passed in.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.n0
import androidx.compose.foundation.layout.q0
import androidx.compose.foundation.layout.t0
import androidx.compose.foundation.layout.v0
import androidx.compose.foundation.layout.w0
import androidx.compose.material3.r0
import androidx.compose.material3.t
import androidx.compose.material3.u
import androidx.compose.runtime.e
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.l0
import androidx.compose.ui.b
import androidx.compose.ui.unit.f
import com.syroza.app.ui.Strings
import com.syroza.app.ui.theme.DharmaTheme
import com.syroza.app.ui.theme.Space

internal class ShortcutChipContent(
    private val shortcut: Shortcut,
    private val s: Strings,
) : Function2<g, Int, Unit> {
    override fun invoke(composer: g, changed: Int) {
        h.d(composer, "C674@32836L452:HomeScreen.kt#kjmg2b")
        // Only bits 1 and 2 of changed matter here. composer.h gets false as its first argument
        // only when changed and 3 equals 2, for example with changed = 2 or changed = 6. A true
        // result builds the Row, and a false one runs composer.e().
        if (composer.h((changed and 3) != 2, changed and 1)) {
            if (h.c()) {
                h.h(-1391073253, changed, -1, "com.syroza.app.ui.screens.ShortcutGrid.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HomeScreen.kt:674)")
            }
            // v0.h takes Space touch as its first size, and n0.j takes md plus xxs, which are
            // added together before f.c is applied.
            val rowModifier = n0.j(v0.h(androidx.compose.ui.g.a_4, Space.INSTANCE.getTouch_D9Ej5fM(), 0.0f, 2, null), f.c(Space.INSTANCE.getMd_D9Ej5fM() + Space.INSTANCE.getXxs_D9Ej5fM()), 0.0f, 2, null)
            val verticalAlignment = b.a_4.g()
            val shortcut = this.shortcut
            h.f(composer, 844473419, "CC(Row)N(modifier,horizontalArrangement,verticalAlignment,content)99@5125L58,100@5188L131:Row.kt#2w3rfo")
            val measurePolicyD = q0.a(androidx.compose.foundation.layout.g.a.c(), verticalAlignment, composer, 48)
            h.f(composer, -1159599143, "CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
            val compoundKeyHash = e.b(composer, 0).hashCode()
            val localMap = composer.s()
            val materializedModifier = androidx.compose.ui.f.c(composer, rowModifier)
            val factory = androidx.compose.ui.node.a.d.b()
            h.f(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
            if (composer.P() !is androidx.compose.runtime.a) {
                e.c()
            }
            composer.E()
            if (composer.q()) {
                composer.T(factory)
            } else {
                composer.v()
            }
            val updater = l0.a(composer)
            l0.d(updater, measurePolicyD, androidx.compose.ui.node.a.d.d())
            l0.d(updater, localMap, androidx.compose.ui.node.a.d.f())
            l0.b(updater, compoundKeyHash, androidx.compose.ui.node.a.d.c())
            l0.c(updater, androidx.compose.ui.node.a.d.a())
            l0.d(updater, materializedModifier, androidx.compose.ui.node.a.d.e())
            h.f(composer, 1456264949, "C101@5233L9:Row.kt#2w3rfo")
            val rowScope = t0.a
            h.f(composer, 385275984, "C678@33089L6,678@33050L88,679@33159L28,680@33248L10,680@33208L62:HomeScreen.kt#kjmg2b")
            // The icon is shortcut.icon, with null as the second argument, size 18, and the chip
            // icon colour taken from DharmaTheme.
            t.b(
                shortcut.icon,
                null,
                v0.k(androidx.compose.ui.g.a_4, f.c(18.0f)),
                DharmaTheme.INSTANCE.getColors(composer, 6).getChipIcon_0d7_KjU(),
                composer,
                432,
                0
            )
            w0.a(v0.o(androidx.compose.ui.g.a_4, f.c(6.0f)), composer, 6)
            // The label text is recomputed on every call from shortcut.label and s. Only the text
            // and the u.a.d(...).i() style are set.
            r0.b(
                shortcut.label.invoke(this.s),
                null,
                0L,
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                u.a.d(composer, u.b).i(),
                composer,
                0,
                0,
                131070
            )
            // Innermost first, these close the HomeScreen and Row content groups, then the node
            // through composer.M, which matches the earlier composer.E. After that they close the
            // ReusableComposeNode, Layout and CC(Row) groups.
            h.e(composer)
            h.e(composer)
            composer.M()
            h.e(composer)
            h.e(composer)
            h.e(composer)
            if (h.c()) {
                h.g()
            }
        } else {
            composer.e()
        }
    }
}
