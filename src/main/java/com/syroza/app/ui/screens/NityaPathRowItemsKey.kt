/*
 * Maps a list index to the key of the ContentItem at that index, using the given function.
 */
package com.syroza.app.ui.screens

import com.syroza.app.data.ContentItem

internal class NityaPathRowItemsKey(
    private val key: (item: ContentItem) -> Any,
    private val items: List<ContentItem>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
