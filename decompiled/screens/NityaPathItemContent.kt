/*
 * Builds the entry at one index of a list of ContentItem. invoke reads items[index] and opens a
 * CC(Column) group whose modifier carries a cached click action. Inside that group it places a
 * CC(Box) frame around FilledImage, a w0.a call sized 6, and the title text. The click action is a
 * NityaPathRowClickAction built from navigate and the item, so taps leave this class only through
 * navigate. One sacred flag per call picks the frame's stroke and colour and the title's weight
 * and colour. Composer begin and end calls nest strictly, so any added child belongs between a
 * matching pair.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.i
import androidx.compose.foundation.layout.n0
import androidx.compose.foundation.layout.o
import androidx.compose.foundation.layout.q
import androidx.compose.foundation.layout.t
import androidx.compose.foundation.layout.v0
import androidx.compose.foundation.layout.w
import androidx.compose.foundation.layout.w0
import androidx.compose.foundation.shape.c
import androidx.compose.material3.r0
import androidx.compose.material3.u
import androidx.compose.runtime.e
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.l0
import androidx.compose.ui.text.font.n
import androidx.compose.ui.unit.f
import com.syroza.app.data.ContentItem
import com.syroza.app.data.Kind
import com.syroza.app.data.ModelsKt
import com.syroza.app.ui.Strings
import com.syroza.app.ui.components.CommonKt
import com.syroza.app.ui.theme.DharmaTheme

class NityaPathItemContent(
    private val items: List<ContentItem>,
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
        // A bit pair left at zero in changed is filled here: mask 6 receives 4 when
        // composer.Q(scope) returns true and 2 otherwise. Mask 48 below receives 32 or 16 from
        // composer.l(index) in the same way.
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.Q(scope)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.l(index)) 32 else 16)
        }
        // Mask 147 keeps bits 1, 2, 16 and 128, and composer.h gets false as its first argument
        // only when they equal 146. For example, changed = 128 with both checks false gives dirty
        // = 146, so the argument is false. With changed = 0 the result is 18, so the argument is
        // true. When composer.h returns false, only composer.e() runs.
        if (composer.h((dirty and 147) != 146, dirty and 1)) {
            if (h.c()) {
                h.h(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            val item = this.items.get(index)
            composer.R(-83809735)
            h.d(composer, "CN(item)*492@23735L6,493@23780L45,489@23628L1455:HomeScreen.kt#kjmg2b")
            // The Hanuman Chalisa tile gets a ceremonial border and a bold title.
            val sacred = item.id == "hanuman-chalisa" && item.kind == Kind.CHALISA
            val modifier = androidx.compose.ui.draw.b.a(v0.o(androidx.compose.ui.g.a_4, f.c(78.0f)), u.a.c(composer, u.b).d())
            h.f(composer, 2075512469, "CC(remember):HomeScreen.kt#9igjgp")
            // The click action is rebuilt when composer.Q(navigate) or composer.o(item) returns
            // true, or when composer.i() yields the g.a_4.a() marker. A new action is stored with
            // composer.D; otherwise the value from composer.i() is used as it is.
            val invalid = composer.Q(this.navigate) or composer.o(item)
            var cached = composer.i()
            if (invalid || cached === g.a_4.a()) {
                cached = NityaPathRowClickAction(this.navigate, item)
                composer.D(cached)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = cached as () -> Unit
            h.e(composer)
            // The whole column, image and title together, shares this one click target, because
            // modifierClick is the modifier given to the Column group below.
            val modifierClick = i.c(
                modifier,
                false,
                null,
                null,
                null,
                onClick,
                15,
                null
            )
            val verticalArrangement = androidx.compose.foundation.layout.g.a.d()
            val horizontalAlignment = androidx.compose.ui.b.a_4.f()
            h.f(composer, 1341605231, "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4443L61,88@4509L134:Column.kt#2w3rfo")
            val measurePolicyC = t.a(verticalArrangement, horizontalAlignment, composer, 48)
            h.f(composer, -1159599143, "CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
            val compoundKeyHash = e.b(composer, 0).hashCode()
            val localMap = composer.s()
            val materializedModifier = androidx.compose.ui.f.c(composer, modifierClick)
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
            l0.d(updater, measurePolicyC, androidx.compose.ui.node.a.d.d())
            l0.d(updater, localMap, androidx.compose.ui.node.a.d.f())
            l0.b(updater, compoundKeyHash, androidx.compose.ui.node.a.d.c())
            l0.c(updater, androidx.compose.ui.node.a.d.a())
            l0.d(updater, materializedModifier, androidx.compose.ui.node.a.d.e())
            h.f(composer, 2093002350, "C89@4557L9:Column.kt#2w3rfo")
            val columnScope = w.a
            h.f(composer, 172156091, "C496@23927L548,509@24492L29,512@24651L10,510@24538L531:HomeScreen.kt#kjmg2b")
            val mod = v0.k(androidx.compose.ui.g.a_4, f.c(74.0f))
            val strokeWidth: Float
            val borderColor: Long
            // Sacred items get a 2.5 stroke in the ceremonial mark colour, and all others get 1.0
            // in u.a.a(...).h(). Each branch opens a composer.R group with its own key, and the
            // single composer.B after the if closes whichever one ran.
            if (sacred) {
                strokeWidth = f.c(2.5f)
                composer.R(1945222144)
                h.d(composer, "501@24145L6")
                borderColor = DharmaTheme.INSTANCE.getColors(composer, 6).getCeremonialMark_0d7_KjU()
            } else {
                strokeWidth = f.c(1.0f)
                composer.R(1945223616)
                h.d(composer, "501@24186L11")
                borderColor = u.a.a(composer, u.b).h()
            }
            composer.B()
            // The frame chain applies size 74 from mod, then the border with strokeWidth and
            // borderColor on shape c.c(), then n0.h with 4, then androidx.compose.ui.draw.b.a with
            // the same shape.
            val imgMod = androidx.compose.ui.draw.b.a(n0.h(androidx.compose.foundation.c.a(mod, strokeWidth, borderColor, c.c()), f.c(4.0f)), c.c())
            h.f(composer, 1042775818, "CC(Box)N(modifier,contentAlignment,propagateMinConstraints,content)71@3424L131:Box.kt#2w3rfo")
            val boxMeasurePolicy = o.c(androidx.compose.ui.b.a_4.m(), false)
            h.f(composer, -1159599143, "CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
            val compoundKeyHash2 = e.b(composer, 0).hashCode()
            val localMap2 = composer.s()
            val materializedModifier2 = androidx.compose.ui.f.c(composer, imgMod)
            val factory2 = androidx.compose.ui.node.a.d.b()
            h.f(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
            if (composer.P() !is androidx.compose.runtime.a) {
                e.c()
            }
            composer.E()
            if (composer.q()) {
                composer.T(factory2)
            } else {
                composer.v()
            }
            val updater2 = l0.a(composer)
            l0.d(updater2, boxMeasurePolicy, androidx.compose.ui.node.a.d.d())
            l0.d(updater2, localMap2, androidx.compose.ui.node.a.d.f())
            l0.b(updater2, compoundKeyHash2, androidx.compose.ui.node.a.d.c())
            l0.c(updater2, androidx.compose.ui.node.a.d.a())
            l0.d(updater2, materializedModifier2, androidx.compose.ui.node.a.d.e())
            h.f(composer, 1833054614, "C72@3469L9:Box.kt#2w3rfo")
            val boxScope = q.a
            h.f(composer, 1467790050, "C507@24404L53:HomeScreen.kt#kjmg2b")
            CommonKt.FilledImage(item.image, null, v0.d(androidx.compose.ui.g.a_4, 0.0f, 1, null), composer, 432, 0)
            // Innermost first, these close the HomeScreen and Box content groups, then the node
            // opened by composer.E, then the ReusableComposeNode, Layout and CC(Box) groups. Each
            // h.f since the CC(Box) call has exactly one h.e here.
            h.e(composer)
            h.e(composer)
            composer.M()
            h.e(composer)
            h.e(composer)
            h.e(composer)
            w0.a(v0.f(androidx.compose.ui.g.a_4, f.c(6.0f)), composer, 6)
            // ModelsKt.pick receives s.language with titleHi and titleEn, in that order, and its
            // result becomes the shown title.
            val title = ModelsKt.pick(this.s.language, item.titleHi, item.titleEn)
            val typography = u.a.d(composer, u.b).j()
            val fontWeight = if (sacred) n.h.a() else n.h.b()
            val labelTextColor: Long
            // The title colour uses the same composer.R and composer.B pairing as the frame
            // colour: sacred titles take u.a.a(...).i(), and all others take u.a.a(...).d().
            if (sacred) {
                composer.R(1945243833)
                h.d(composer, "514@24818L11")
                labelTextColor = u.a.a(composer, u.b).i()
            } else {
                composer.R(1945245083)
                h.d(composer, "514@24857L11")
                labelTextColor = u.a.a(composer, u.b).d()
            }
            composer.B()
            r0.b(
                title,
                null,
                labelTextColor,
                null,
                0L,
                null,
                fontWeight,
                null,
                0L,
                null,
                androidx.compose.ui.text.style.c.a(androidx.compose.ui.text.style.c.b.a()),
                0L,
                androidx.compose.ui.text.style.h.a.a(),
                false,
                2,
                2,
                null,
                typography,
                composer,
                0,
                221568,
                76730
            )
            // These close the Column side the same way: first the HomeScreen and Column content
            // groups, then the node through composer.M, then the ReusableComposeNode, Layout and
            // CC(Column) groups. Finally composer.B ends the composer.R group opened right after
            // the item was read.
            h.e(composer)
            h.e(composer)
            composer.M()
            h.e(composer)
            h.e(composer)
            h.e(composer)
            composer.B()
            if (h.c()) {
                h.g()
            }
        } else {
            composer.e()
        }
    }
}
