/*
 * Each invoke passes the held shortcut's route string to navigate.
 */
package com.syroza.app.ui.screens

internal class ShortcutNavigateAction(
    private val navigate: (String) -> Unit,
    private val shortcut: Shortcut,
) : Function0<Unit> {
    override fun invoke() {
        navigate(shortcut.route)
    }
}
