package com.syroza.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * One cell of the doha picker grid: a chip labelled with the section at [index],
 * selected when that section is [current]. Clicking it passes the section's
 * index to [onPick].
 */
@Composable
internal fun LazyGridItemScope.DohaPickerItem(
    items: List<SunderkandSection>,
    index: Int,
    current: SunderkandSection?,
    accent: Color,
    onPick: (Int) -> Unit,
) {
    // [index] is the grid position; an out-of-range position throws here.
    val section = items[index]
    // Passes section.index, not the grid position, to [onPick]; a null [current] leaves every chip
    // unselected.
    DohaChip(
        label = section.label,
        selected = section == current,
        accent = accent,
        onClick = { onPick(section.index) },
    )
}
