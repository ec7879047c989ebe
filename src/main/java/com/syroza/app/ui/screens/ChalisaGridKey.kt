/*
 * Turns an index into a key by calling key on items[index]; index must lie within items.
 */
package com.syroza.app.ui.screens

import com.syroza.app.data.ContentItem

public class ChalisaGridKey(
  private val key: Function1<ContentItem, Any?>,
  private val items: List<ContentItem>,
) : Function1<Int, Any?> {
  public override fun invoke(index: Int): Any? {
    return key(items[index])
  }
}
