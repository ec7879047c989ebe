package com.syroza.app.ui

import android.net.Uri
import com.syroza.app.data.Kind

/** All app destinations. A detail is addressed by its kind and id (opaque ids are encoded). */
object Routes {
    const val HOME = "home"
    /**
     * The {kind} and {id} placeholders are filled by list() and open(); keep those builders in
     * step with these patterns.
     */
    const val LIST = "list/{kind}"
    const val DETAIL = "detail/{kind}/{id}"
    /** Built-in Sundarkand reader. */
    const val SUNDERKAND = "sunderkand"
    const val NAAM_JAAP = "naam-jaap"
    /** Today's panchang. */
    const val PANCHANG = "panchang"
    /** The glossary. */
    const val GLOSSARY = "glossary"
    const val SEARCH = "search"
    const val FAVORITES = "favorites"
    const val SETTINGS = "settings"
    const val ABOUT = "about"

    /**
     * Sundarkand always goes to the built-in reader, never to a generic list or detail route.
     */
    fun list(kind: Kind) = if (kind == Kind.SUNDERKAND) SUNDERKAND else "list/${kind.key}"
    /**
     * Encoding keeps an id containing "/" or "?" from splitting the route.
     */
    fun open(kind: Kind, id: String) =
        if (kind == Kind.SUNDERKAND) SUNDERKAND else "detail/${kind.key}/${Uri.encode(id)}"

    val tabs = listOf(HOME, SEARCH, FAVORITES, SETTINGS)
}
