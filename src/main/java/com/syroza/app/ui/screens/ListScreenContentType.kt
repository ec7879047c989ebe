/*
 * Turns an index into a content type by calling contentType on items[index]; index must be below
 * items.size.
 */
package com.syroza.app.ui.screens

import com.syroza.app.data.ContentItem

public class ListScreenContentType(
  private val contentType: Function1<ContentItem, Any?>,
  private val items: List<ContentItem>,
) : Function1<Int, Any?> {
  public override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
