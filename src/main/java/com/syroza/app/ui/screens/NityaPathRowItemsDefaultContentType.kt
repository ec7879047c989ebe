package com.syroza.app.ui.screens

import com.syroza.app.data.ContentItem

// Returns null for every item.
internal object NityaPathRowItemsDefaultContentType : Function1<ContentItem, Nothing?> {
    /**
     * The Nothing? return type means null is the only possible result.
     */
    override fun invoke(item: ContentItem): Nothing? = null
}
