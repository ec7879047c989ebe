package com.syroza.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syroza.app.data.SunderkandItem

// Content of one Sundarkand list row: shows the item at [index].
@Composable
internal fun LazyItemScope.SunderkandItemContent(
    items: List<SunderkandItem>,
    index: Int,
) {
    // [index] must lie within [items], or the lookup throws before anything is drawn.
    SunderkandItemView(items[index])
}
