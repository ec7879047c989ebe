package com.syroza.app.ui.screens

import androidx.compose.foundation.lazy.grid.b
import androidx.compose.foundation.lazy.grid.e

import com.syroza.app.data.ContentItem

public class ChalisaGridSpan(
  private val span: Function2<e, ContentItem, b>,
  private val items: List<ContentItem>,
) : Function2<e, Int, b> {
  /**
   * Looks up the item at index and passes scope to span unchanged.
   */
  public override fun invoke(scope: e, index: Int): b {
    val item = items[index]
    return span(scope, item)
  }
}
