/*
 * Calls toggle with "n" followed by the index, so index 3 gives "n3".
 */
package com.syroza.app.ui.screens

internal class StotraToggleClick(private val toggle: (String) -> Unit, private val index: Int) :
    Function0<Unit> {
    override fun invoke() {
        toggle("n" + index)
    }
}
