/*
 * Renders the search result at a given lazy-list index as an ItemRow, with a remembered click
 * callback and the item's kind label.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.syroza.app.data.ContentItem
import com.syroza.app.ui.Strings
import com.syroza.app.ui.components.ItemRow

internal class SearchItemContent(
    private val items: List<ContentItem>,
    private val navigate: (ContentItem) -> Unit,
    private val strings: Strings,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed on navigate and item, so the same lambda survives recompositions until either
        // changes.
        val onClick = remember(navigate, item) { { navigate(item) } }
        ItemRow(item, onClick, strings.kindLabel(item.kind))
    }
}
