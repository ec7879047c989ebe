/*
 * Maps a list index to the content type of the Words item at that index.
 */
package com.syroza.app.ui.screens

internal class DailyWordsItemsContentType(
    private val contentType: (item: Words) -> Any?,
    private val items: List<Words>,
) : Function1<Int, Any?> {
    /**
     * An index outside the items list throws instead of returning null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
