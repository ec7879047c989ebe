/*
 * Click handler that toggles the block keyed "b" plus its index, such as "b4".
 */
package com.syroza.app.ui.screens

internal class VerseToggleAction(private val toggle: (String) -> Unit, private val index: Int) : Function0<Unit> {
  override operator fun invoke() {
    toggle("b$index")
  }
}
