/*
 * Gives the key of items[index] by passing that shortcut to key.
 */
package com.syroza.app.ui.screens

class ShortcutGridKeyAt(
    private val key: (Shortcut) -> Any,
    private val items: List<Shortcut>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
