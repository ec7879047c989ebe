package com.syroza.app.ui.screens

// Returns null for every item.
internal object DailyWordsItemsDefaultContentType : Function1<Words, Nothing?> {
    /**
     * The Nothing? return type means null is the only possible result.
     */
    override fun invoke(item: Words): Nothing? = null
}
