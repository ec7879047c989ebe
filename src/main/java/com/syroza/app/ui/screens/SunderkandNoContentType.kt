package com.syroza.app.ui.screens

import com.syroza.app.data.SunderkandItem

// Default content type of the Sundarkand list items: reads the item, then yields null.
internal class SunderkandNoContentType(
    private val items: List<SunderkandItem>,
) : Function1<Int, Any?> {
    override fun invoke(idx: Int): Any? {
        // Reading the item makes an out-of-range [idx] throw.
        items[idx]
        return null
    }
}
