/*
 * Content-type function for search lists that returns null for any item.
 */
package com.syroza.app.ui.screens

object SearchDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
