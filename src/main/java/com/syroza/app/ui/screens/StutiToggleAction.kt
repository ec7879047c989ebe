package com.syroza.app.ui.screens

internal class StutiToggleAction(private val toggle: (String) -> Unit, private val index: Int) : Function0<Unit> {
  override operator fun invoke() {
    // "s" plus the index, e.g. "s2", the key a stuti section's open state compares against.
    toggle("s$index")
  }
}
