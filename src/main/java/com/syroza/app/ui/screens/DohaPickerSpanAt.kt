package com.syroza.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Doha picker grid span by item position: applies [span] to the section at that index.
 */
internal class DohaPickerSpanAt(
    private val span: LazyGridItemSpanScope.(SunderkandSection) -> GridItemSpan,
    private val items: List<SunderkandSection>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * Runs [span] with the grid's scope as receiver for the section at [i]; an out-of-range [i]
     * throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan =
        span(scope, items[i])
}
