package com.syroza.app.ui.screens

/**
 * Key function that returns null for every shortcut, so no shortcut provides its own key.
 */
object ShortcutGridDefaultKey : Function1<Shortcut, Void?> {
    override fun invoke(it: Shortcut): Void? {
        return null
    }
}
