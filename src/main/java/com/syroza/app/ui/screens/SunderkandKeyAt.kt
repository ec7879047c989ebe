package com.syroza.app.ui.screens

import com.syroza.app.data.SunderkandItem

// Sundarkand list key by item position: applies [key] to the index and the item there.
internal class SunderkandKeyAt(
    private val key: (Int, SunderkandItem) -> Any,
    private val items: List<SunderkandItem>,
) : Function1<Int, Any> {
    /**
     * [key] also gets the position; returned keys must stay unique.
     */
    override fun invoke(i: Int): Any = key(i, items[i])
}
