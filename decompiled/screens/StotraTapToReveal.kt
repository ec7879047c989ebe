/*
 * Builds a row for one StotraName whose contents depend on which of its fields are present. A
 * NumberBadge comes first when number is non-null, then a call to w0.a with 12.0f, then, when
 * sanskrit is non-null, r0.b with that text and the verse style from the ReadingStyles provided
 * through LocalReadingStyles. The measure policy from q0.a, the local map, the key hash and the
 * materialized modifier are prepared before the branch on composer.q() picks composer.T(factory)
 * or composer.v(). All of them are then written through one updater.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.q0
import androidx.compose.foundation.layout.s0
import androidx.compose.foundation.layout.t0
import androidx.compose.foundation.layout.v
import androidx.compose.foundation.layout.v0
import androidx.compose.foundation.layout.w0
import androidx.compose.material3.r0
import androidx.compose.material3.u
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.j
import androidx.compose.runtime.l
import androidx.compose.runtime.l0
import androidx.compose.ui.b
import androidx.compose.ui.f
import androidx.compose.ui.layout.r
import com.syroza.app.data.StotraName
import com.syroza.app.ui.theme.LocalReadingStyles
import com.syroza.app.ui.theme.ReadingStyles

internal class StotraTapToReveal(private val stotra: StotraName) : Function3<v, g, Int, Unit> {
    override fun invoke(scope: v, composer: g, changed: Int) {
        h.d(composer, "C760@32802L450:ReadingScreens.kt#kjmg2b")
        // The body runs unless changed has bit 0x10 set and bit 0x01 clear. For example, changed =
        // 16 gives 16 and 0x11 = 16, so only composer.e() runs, while changed = 17 gives 17 and
        // the row is built.
        if (composer.h(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    -1046918988,
                    changed,
                    -1,
                    "com.syroza.app.ui.screens.StotraScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ReadingScreens.kt:760)"
                )
            }
            val verticalAlignment: b.c = b.a_4.g()
            h.f(
                composer,
                844473419,
                "CC(Row)N(modifier,horizontalArrangement,verticalAlignment,content)99@5125L58,100@5188L131:Row.kt#2w3rfo"
            )
            val modifier: androidx.compose.ui.g = androidx.compose.ui.g.a_4
            val measurePolicy: r = q0.a(androidx.compose.foundation.layout.g.a.c(), verticalAlignment, composer, 48)
            h.f(composer, -1159599143, "CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
            val keyHash = androidx.compose.runtime.e.b(composer, 0).hashCode()
            val localMap: l = composer.s()
            val materialized = f.c(composer, modifier)
            val factory = androidx.compose.ui.node.a.d.b()
            h.f(
                composer,
                -553112988,
                "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp"
            )
            if (composer.P() !is androidx.compose.runtime.a) {
                androidx.compose.runtime.e.c()
            }
            composer.E()
            if (composer.q()) {
                composer.T(factory)
            } else {
                composer.v()
            }
            // The updater receives four values built above (measurePolicy, localMap, keyHash and
            // the materialized modifier), each paired with its own entry of
            // androidx.compose.ui.node.a.d. l0.c takes only an entry and no value.
            val updater = l0.a(composer)
            l0.d(updater, measurePolicy, androidx.compose.ui.node.a.d.d())
            l0.d(updater, localMap, androidx.compose.ui.node.a.d.f())
            l0.b(updater, keyHash, androidx.compose.ui.node.a.d.c())
            l0.c(updater, androidx.compose.ui.node.a.d.a())
            l0.d(updater, materialized, androidx.compose.ui.node.a.d.e())
            h.f(composer, 1456264949, "C101@5233L9:Row.kt#2w3rfo")
            val row: s0 = t0.a
            h.f(composer, 2020353261, "C762@32962L28:ReadingScreens.kt#kjmg2b")
            val number = stotra.number
            // The two branches open composer.R with distinct keys, 2020353786 and 2020353787, and
            // both are closed by the single composer.B() that follows.
            if (number == null) {
                composer.R(2020353786)
            } else {
                composer.R(2020353787)
                h.d(composer, "*761@32908L15")
                NumberBadge(number, composer, 0)
            }
            composer.B()
            // This call sits outside both null checks, so it happens even when number and sanskrit
            // are both null.
            w0.a(v0.k(androidx.compose.ui.g.a_4, androidx.compose.ui.unit.f.c(12.0f)), composer, 6)
            val sanskrit = stotra.sanskrit
            // Unlike the number check, each branch here closes its own composer.B(). The
            // ReadingStyles lookup happens only when there is Sanskrit text to show.
            if (sanskrit == null) {
                composer.R(2020494526)
                composer.B()
            } else {
                composer.R(2020494527)
                h.d(composer, "*764@33121L7,764@33158L11,764@33085L95")
                val localReadingStyles: j<ReadingStyles> = LocalReadingStyles
                h.f(composer, 2023513938, "CC(<get-current>):CompositionLocal.kt#9igjgp")
                val styles: ReadingStyles = composer.f(localReadingStyles)
                h.e(composer)
                val verse = styles.verse
                r0.b(
                    sanskrit, null, u.a.a(composer, u.b).d(), null, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, verse, composer, 0, 0, 131066
                )
                composer.B()
            }
            // The five h.f calls above are matched by the five h.e calls here, with composer.M()
            // placed after the second of them.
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
