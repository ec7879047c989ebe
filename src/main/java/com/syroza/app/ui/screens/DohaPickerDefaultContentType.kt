package com.syroza.app.ui.screens

/**
 * Default content type of the doha picker grid items: every item gets `null`.
 */
internal object DohaPickerDefaultContentType : Function1<Any?, Nothing?> {
    /**
     * Ignores the item, so every cell reports the same null type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
