/*
 * Content-type function for favorites lists that returns null for any item.
 */
package com.syroza.app.ui.screens

object FavoritesDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
