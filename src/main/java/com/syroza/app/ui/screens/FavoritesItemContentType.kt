/*
 * Maps a list index to its item's content type by applying contentType to items[index].
 */
package com.syroza.app.ui.screens

import com.syroza.app.data.ContentItem

class FavoritesItemContentType(
    private val contentType: (ContentItem) -> Any?,
    private val items: List<ContentItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
