package com.syroza.app.ui.screens

/**
 * Content type that returns null for every shortcut, so all shortcuts share one type.
 */
object ShortcutGridDefaultContentType : Function1<Shortcut, Nothing?> {
    override fun invoke(it: Shortcut): Nothing? {
        return null
    }
}
