/*
 * Maps a list index to the key of the Words item at that index.
 */
package com.syroza.app.ui.screens

internal class DailyWordsItemsKey(
    private val key: (item: Words) -> Any,
    private val items: List<Words>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
