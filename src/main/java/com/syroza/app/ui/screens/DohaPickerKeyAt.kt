package com.syroza.app.ui.screens

/**
 * Doha picker grid key by item position: applies [key] to the section at that index.
 */
internal class DohaPickerKeyAt(
    private val key: (SunderkandSection) -> Any,
    private val items: List<SunderkandSection>,
) : Function1<Int, Any> {
    /**
     * [i] must index into [items]; keys from [key] must be unique across the grid.
     */
    override fun invoke(i: Int) = key(items[i])
}
