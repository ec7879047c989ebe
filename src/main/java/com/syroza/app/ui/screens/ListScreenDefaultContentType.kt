package com.syroza.app.ui.screens

// Default content type: every item gets null.
public object ListScreenDefaultContentType : Function1<Any?, Nothing?> {
  /**
   * Returns null for every input, null included, so all items share one value.
   */
  override fun invoke(item: Any?): Nothing? = null
}
