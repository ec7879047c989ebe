/*
 * Gives the content type of items[index] by passing that shortcut to contentType.
 */
package com.syroza.app.ui.screens

class ShortcutGridContentTypeAt(
    private val contentType: (Shortcut) -> Any?,
    private val items: List<Shortcut>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
