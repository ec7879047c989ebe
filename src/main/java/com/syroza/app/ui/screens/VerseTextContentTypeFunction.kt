/*
 * Gives every verse block a null content type after reading the block at that index.
 */
package com.syroza.app.ui.screens

import com.syroza.app.data.VerseBlock

class VerseTextContentTypeFunction(private val items: List<VerseBlock>) : Function1<Int, Any?> {
  override fun invoke(it: Int): Any? {
    items[it]
    return null
  }
}
