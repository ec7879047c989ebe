/*
 * Click handler that sends toggle its key joined with the index, such as "p-2".
 */
package com.syroza.app.ui.screens

internal class PassageToggleAction(private val toggle: (String) -> Unit, private val key: String, private val index: Int) : Function0<Unit> {
  override operator fun invoke() {
    toggle("$key-$index")
  }
}
