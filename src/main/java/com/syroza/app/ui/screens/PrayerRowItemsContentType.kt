/*
 * Maps a list position to whatever contentType returns for that item; an index out of range
 * throws.
 */
package com.syroza.app.ui.screens

import com.syroza.app.data.ContentItem

class PrayerRowItemsContentType(
    private val contentType: (ContentItem) -> Any?,
    private val items: List<ContentItem>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
