/*
 * Maps a list index to a key by applying key to items[index].
 */
package com.syroza.app.ui.screens

import com.syroza.app.data.ContentItem

class FavoritesItemKey(
    private val key: (ContentItem) -> Any,
    private val items: List<ContentItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
