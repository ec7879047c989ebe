package com.syroza.app.ui.screens

/* Default content type for the related row items: always null. */
object RelatedRowItemsDefaultKey : Function1<Any?, Void?> {
    /**
     * Returns null for every argument, whatever its type.
     */
    override fun invoke(item: Any?): Void? = null
}
