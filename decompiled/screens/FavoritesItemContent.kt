/*
 * Renders one favorites row for a list index. It takes items[index] and shows it through ItemRow
 * with the kind label from strings and a click that navigates to the route for the item's kind and
 * id. It also passes trailing content that toggles the item's favorite in settings.
 * FavoritesStarContent builds that trailing content from a remembered FavoriteToggleAction and
 * RemoveFavoriteIcon, so tapping the row and tapping the icon run different actions. Every class
 * here keeps only its constructor values as state.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.n0
import androidx.compose.material.icons.a
import androidx.compose.material3.q
import androidx.compose.material3.s
import androidx.compose.material3.t
import androidx.compose.material3.u
import androidx.compose.runtime.g
import androidx.compose.ui.unit.f
import com.syroza.app.data.AppSettings
import com.syroza.app.data.ContentItem
import com.syroza.app.ui.Routes
import com.syroza.app.ui.Strings
import com.syroza.app.ui.components.ItemRow

class FavoritesItemContent(
    private val items: List<ContentItem>,
    private val navigate: (String) -> Unit,
    private val strings: Strings,
    private val settings: AppSettings,
) : kotlin.jvm.functions.Function4<androidx.compose.foundation.lazy.b, Int, g, Int, Unit> {
    override fun invoke(
        scope: androidx.compose.foundation.lazy.b,
        index: Int,
        composer: g,
        changed: Int,
    ) {
        // realChanged starts as the caller's flags; bits 0b0110 are filled in from scope and bits
        // 0b00110000 from index, each pair only when the caller left both of its bits clear.
        var realChanged = changed
        if ((changed and 0b0110) == 0) {
            realChanged = changed or if (composer.Q(scope)) 0b0100 else 0b0010
        }
        if ((changed and 0b00110000) == 0) {
            realChanged = realChanged or if (composer.l(index)) 0b00100000 else 0b00010000
        }
        // The first argument is false only when the masked flags equal 0b010010010: for example
        // changed = 0b010010000 with scope adding 0b0010 gives exactly that value. When this call
        // returns false, composer.e runs instead of building the row.
        if (
            composer.h(
                (realChanged and 0b010010011) != 0b010010010,
                realChanged and 0b1,
            )
        ) {
            // index must lie in 0 until items.size, or this lookup throws
            // IndexOutOfBoundsException.
            val item = items[index]
            composer.R(1588940870)
            // Remembered row click, recreated when the navigate callback or the item changes.
            val invalid = composer.Q(navigate) or composer.o(item)
            var onClick = composer.i()
            if (invalid || onClick == g.a_4.a()) {
                onClick = FavoritesItemAction(navigate, item)
                composer.D(onClick)
            }
            // The row's own click navigates, while the content built from FavoritesStarContent
            // toggles the favorite; strings.kind(item.kind) supplies the kind label.
            ItemRow(
                item,
                onClick as () -> Unit,
                strings.kind(item.kind),
                false,
                androidx.compose.runtime.internal.b.c(
                    -1395734998,
                    true,
                    FavoritesStarContent(settings, item, strings),
                    composer,
                    54,
                ),
                composer,
                ContentItem.`$stable` or 0x6c00,
                0,
            )
            q.a(
                n0.l(androidx.compose.ui.g.a_4, f.c(84.0f), 0.0f, 0.0f, 0.0f, 14, null),
                0.0f,
                u.a.a(composer, u.b).h(),
                composer,
                0b0110,
                0b0010,
            )
            composer.B()
        } else {
            composer.e()
        }
    }
}

/**
 * Row click target: builds the route with Routes.open from the item's kind and id and hands it to
 * navigate, navigating again on every call.
 */
private class FavoritesItemAction(
    private val navigate: (String) -> Unit,
    private val item: ContentItem,
) : () -> Unit {
    override fun invoke() {
        navigate(Routes.open(item.kind, item.id))
    }
}

/**
 * Flips the favorite through settings.toggleFavorite using item.key rather than item.id; its icon
 * is labeled with strings.removeFavorite.
 */
private class FavoriteToggleAction(
    private val settings: AppSettings,
    private val item: ContentItem,
) : () -> Unit {
    override fun invoke() {
        settings.toggleFavorite(item.key)
    }
}

/**
 * Trailing content for ItemRow: keeps a FavoriteToggleAction for this settings and item, and
 * passes it with RemoveFavoriteIcon content to s.a.
 */
private class FavoritesStarContent(
    private val settings: AppSettings,
    private val item: ContentItem,
    private val strings: Strings,
) : (g, Int) -> Unit {
    override fun invoke(composer: g, changed: Int) {
        // Building is skipped only when changed masked by 0b0011 equals 0b0010; for example
        // changed = 0b0011 still builds.
        if (composer.h((changed and 0b0011) != 0b0010, changed and 0b1)) {
            val invalid = composer.o(settings) or composer.o(item)
            var onClick = composer.i()
            if (invalid || onClick == g.a_4.a()) {
                onClick = FavoriteToggleAction(settings, item)
                composer.D(onClick)
            }
            s.a(
                onClick as () -> Unit,
                null,
                false,
                null,
                null,
                null,
                androidx.compose.runtime.internal.b.c(
                    -1108437940,
                    true,
                    RemoveFavoriteIcon(strings),
                    composer,
                    54,
                ),
                composer,
                1572864,
                62,
            )
        } else {
            composer.e()
        }
    }
}

/**
 * Icon content that depends only on strings and passes strings.removeFavorite as the icon's text.
 */
private class RemoveFavoriteIcon(
    private val strings: Strings,
) : (g, Int) -> Unit {
    override fun invoke(composer: g, changed: Int) {
        if (composer.h((changed and 0b0011) != 0b0010, changed and 0b1)) {
            t.b(
                androidx.compose.material.icons.filled.g.a(a.b.a),
                strings.removeFavorite,
                null,
                u.a.a(composer, u.b).i(),
                composer,
                0,
                4,
            )
        } else {
            composer.e()
        }
    }
}
