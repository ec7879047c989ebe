/*
 * Turns an index into a GridItemSpan by passing the received LazyGridItemSpanScope and
 * items[index] to span, so span sees the item, not its position; index must be in range.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.syroza.app.data.ContentItem

public class ListScreenGridSpan(
  private val span: Function2<LazyGridItemSpanScope, ContentItem, GridItemSpan>,
  private val items: List<ContentItem>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
  public override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
    return span(scope, items[index])
  }
}
