/*
 * Shows the Favorites tab by loading the full item list and keeping only the items whose keys are
 * in settings.favorites, in the order that list gives them. LoadContent handles the loading and
 * failure states and hands over the ready list. Each row opens its item by kind and id. The
 * trailing heart calls toggleFavorite, and since every shown row is a favourite, that call removes
 * it.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syroza.app.ui.LocalDeps
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.Routes
import com.syroza.app.ui.components.ItemRow
import com.syroza.app.ui.components.LoadContent
import com.syroza.app.ui.components.ScreenScaffold
import com.syroza.app.ui.components.StatusMessage
import com.syroza.app.ui.components.FloatingNavBarSpace
import com.syroza.app.ui.rememberContent

/**
 * The Favorites tab: the saved items, newest first; a row opens its item and its heart removes it.
 */
@Composable
fun FavoritesScreen(navigate: (String) -> Unit) {
    val s = LocalStrings.current
    val settings = LocalDeps.current.settings
    // Every item is loaded, and each favourite key is then matched against the whole list with
    // firstOrNull, costing favourites × items comparisons.
    val state by rememberContent("all") { repo -> repo.allItems() }

    ScreenScaffold(title = s.navFavorites, onBack = null) { pv ->
        LoadContent(state, pv) { all ->
            // Keys whose item no longer exists are skipped.
            val items = settings.favorites.mapNotNull { key -> all.firstOrNull { it.key == key } }
            // The empty case covers both having no favourites and having only keys whose items are
            // gone.
            if (items.isEmpty()) {
                // padding(pv) keeps the message clear of the scaffold's bars, which the LazyColumn
                // handles through contentPadding instead.
                StatusMessage(Icons.Outlined.FavoriteBorder, s.noFavorites, modifier = Modifier.padding(pv))
            } else LazyColumn(
                contentPadding = PaddingValues(top = pv.calculateTopPadding(), bottom = pv.calculateBottomPadding() + FloatingNavBarSpace),
            ) {
                // Rows are keyed from each item's key, so removing one favourite does not move the
                // row state of the others.
                items(
                    items.size,
                    key = FavoritesItemKey({ it.key }, items),
                    contentType = FavoritesItemContentType(FavoritesDefaultContentType, items),
                ) { i ->
                    val item = items[i]
                    // showFavorite = false because this screen supplies its own filled heart in
                    // the trailing slot.
                    ItemRow(item, { navigate(Routes.open(item.kind, item.id)) }, s.kindLabel(item.kind), showFavorite = false) {
                        IconButton(onClick = { settings.toggleFavorite(item.key) }) {
                            Icon(Icons.Filled.Favorite, contentDescription = s.favRemove, tint = MaterialTheme.colorScheme.primary)
                        }
                    }
                    // The divider starts 84 dp in rather than running the full row width.
                    HorizontalDivider(Modifier.padding(start = 84.dp), color = MaterialTheme.colorScheme.outlineVariant)
                }
            }
        }
    }
}
