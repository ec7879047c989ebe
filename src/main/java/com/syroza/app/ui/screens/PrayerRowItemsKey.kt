/*
 * Turns a list position into the key that the given function computes for that item.
 */
package com.syroza.app.ui.screens

import com.syroza.app.data.ContentItem

class PrayerRowItemsKey(
    private val key: (ContentItem) -> Any,
    private val items: List<ContentItem>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
