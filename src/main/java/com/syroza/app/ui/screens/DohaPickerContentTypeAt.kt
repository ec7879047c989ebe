package com.syroza.app.ui.screens

/**
 * Doha picker grid content type by item position: applies [contentType] to the
 * section at that index.
 */
internal class DohaPickerContentTypeAt(
    private val contentType: (SunderkandSection) -> Any?,
    private val items: List<SunderkandSection>,
) : Function1<Int, Any?> {
    /**
     * Positions map one-to-one onto [items]; an index past the end throws.
     */
    override fun invoke(i: Int) = contentType(items[i])
}
