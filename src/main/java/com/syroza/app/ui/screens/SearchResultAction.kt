/*
 * Search result click: navigates to the route that Routes.open builds from the item's kind and id.
 */
package com.syroza.app.ui.screens

import com.syroza.app.data.ContentItem
import com.syroza.app.ui.Routes

internal class SearchResultAction(
    private val navigate: (String) -> Unit,
    private val item: ContentItem,
) : () -> Unit {
    override fun invoke() {
        navigate(Routes.open(item.kind, item.id))
    }
}
