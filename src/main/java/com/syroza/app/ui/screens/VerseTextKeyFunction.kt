package com.syroza.app.ui.screens

import com.syroza.app.data.VerseBlock

class VerseTextKeyFunction(private val key: Function2<Int, VerseBlock, Any>, private val items: List<VerseBlock>) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    // The index is passed with its block, so the key lambda can use either.
    return key(index, items[index])
  }
}
