/*
 * Wraps one ContentItem and a navigation callback as a no-argument action that navigates to the
 * route Routes.open builds from the item's kind and id.
 */
package com.syroza.app.ui.screens

import com.syroza.app.data.ContentItem
import com.syroza.app.ui.Routes

@Suppress("UNUSED", "ktlint")
internal class NityaPathRowOpenAction(
    private val navigate: (String) -> Unit,
    private val item: ContentItem,
) : Function0<Unit> {
    /**
     * Delegates to openItem, so the object can be passed wherever a plain () -> Unit is expected.
     */
    override operator fun invoke() { openItem() }

    fun openItem() {
        navigate(Routes.open(item.kind, item.id))
    }
}
