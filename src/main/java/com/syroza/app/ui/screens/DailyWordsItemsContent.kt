/*
 * Builds one card of a lazy list of Words from an index. The class is constructed with the item
 * list, a card height and a navigation callback. The lazy list then calls invoke with its item
 * scope and an index, and invoke reads that item and lays out an icon and label row above the word
 * text. Tapping a card passes the item's route to navigate.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.syroza.app.ui.components.DharmaCard
import com.syroza.app.ui.theme.DharmaTheme

/**
 * The items list is read by position on every call, so it must be the same list whose size the
 * lazy list was given; a shorter list would make invoke read past its end.
 */
@Suppress("UNUSED", "ktlint")
internal class DailyWordsItemsContent(
    private val items: List<Words>,
    private val cardHeight: androidx.compose.ui.unit.Dp,
    private val navigate: (String) -> Unit,
) {
    /**
     * The card is fixed at 300 dp wide and cardHeight tall. Inside it, the icon row and the text
     * are centered vertically with 6 dp between them, and the 18 dp icon has no content
     * description.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside 0 until items.size throws IndexOutOfBoundsException; with three items,
        // only 0, 1 and 2 are valid.
        val w = items[index]
        // The click lambda is remembered by navigate and route, so recompositions reuse it until
        // either changes. Only the one space directly before a danda becomes non-breaking, e.g. "a  ।"
        // (two spaces) keeps one normal space after "a". The text is capped at two lines with an ellipsis.
        DharmaCard(
            // Cards without a route are not clickable.
            onClick = w.route?.let { route ->
                remember(navigate, route) { { navigate(route) } }
            },
            modifier = Modifier.width(300.dp).height(cardHeight),
            content = {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 14.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterVertically),
                    content = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            content = {
                                Icon(
                                    imageVector = w.icon,
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                    tint = DharmaTheme.colors.chipIcon,
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(
                                    text = w.label,
                                    style = androidx.compose.material3.MaterialTheme.typography.titleSmall,
                                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            },
                        )
                        // Non-breaking space keeps the danda marks on the same line as the preceding word.
                        Text(
                            text = w.text
                                .replace(" ।", "\u00A0।").replace(" ॥", "\u00A0॥"),
                            style = androidx.compose.material3.MaterialTheme.typography
                                .headlineSmall,
                            color = DharmaTheme.colors.heading,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    },
                )
            },
        )
    }
}
