package com.syroza.app.ui.screens

/* Default content type for the prayer row items: always null. */
object PrayerRowItemsDefaultKey : Function1<Any?, Void?> {
    /**
     * Returns null for every argument, whatever its type.
     */
    override fun invoke(item: Any?): Void? = null
}
