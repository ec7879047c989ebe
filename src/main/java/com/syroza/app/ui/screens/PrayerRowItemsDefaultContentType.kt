package com.syroza.app.ui.screens

/* Default content type for the prayer row items: always null. */
object PrayerRowItemsDefaultContentType : Function1<Any?, Nothing?> {
    /**
     * Returns null for every argument, whatever its type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
