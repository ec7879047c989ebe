/*
 * Maps a list index to the content type of the ContentItem at that index, by calling the given
 * function on it.
 */
package com.syroza.app.ui.screens

import com.syroza.app.data.ContentItem

internal class NityaPathRowItemsContentType(
    private val contentType: (item: ContentItem) -> Any?,
    private val items: List<ContentItem>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
