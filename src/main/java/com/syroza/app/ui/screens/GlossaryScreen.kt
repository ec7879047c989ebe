/*
 * Shows the glossary as a searchable list. The query lives in saveable state, and the matching
 * terms are recomputed only when it changes. The lazy list holds a filter field, then a match
 * count when a query is typed, and then either a no-results item or one card holding every match.
 * Each entry's heading puts the term in the current language first.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.syroza.app.data.Language
import com.syroza.app.data.glossary
import com.syroza.app.data.pick
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.components.DharmaCard
import com.syroza.app.ui.components.ScreenScaffold
import com.syroza.app.ui.components.FloatingNavBarSpace
import com.syroza.app.ui.theme.DharmaTheme
import com.syroza.app.ui.theme.Space

/**
 * Lazy-list key of the empty-result item; keys must be unique among items, so it differs from
 * "filter", "count" and "terms".
 */
private const val NONE = "none"

/**
 * The glossary of terms with a live filter over terms and meanings in both languages.
 */
@Composable
fun GlossaryScreen(onBack: () -> Unit) {
    val s = LocalStrings.current
    // rememberSaveable keeps the typed text across configuration changes and process recreation,
    // which plain remember would lose.
    var query by rememberSaveable { mutableStateOf("") }
    // Keyed on query so the filter reruns only when the text changes, not on every recomposition.
    val results = remember(query) {
        // Trimming makes a spaces-only query return the whole glossary, and " karma " matches the
        // same terms as "karma".
        val q = query.trim()
        if (q.isEmpty()) {
            glossary
        } else {
            // A term matches when any of its four fields contains the query, ignoring case, so a
            // query in either language can match a term or a meaning.
            glossary.filter { term ->
                listOf(term.termHi, term.termEn, term.meaningHi, term.meaningEn)
                    .any { it.contains(q, ignoreCase = true) }
            }
        }
    }

    // The bottom content padding adds FloatingNavBarSpace to the scaffold's inset, so the last
    // entries can scroll out from under the floating bar.
    ScreenScaffold(title = s.glossaryTitle, onBack = onBack) { padding ->
        LazyColumn(
            contentPadding = PaddingValues(
                top = padding.calculateTopPadding(),
                bottom = padding.calculateBottomPadding() + FloatingNavBarSpace,
            ),
        ) {
            item(key = "filter") {
                Box(
                    modifier = Modifier
                        .padding(horizontal = Space.page),
                ) {
                    FilterField(query, { query = it })
                }
            }
            // isNotBlank agrees with the trim check above, so a whitespace-only query shows no
            // count while the full list is displayed.
            if (query.isNotBlank()) {
                item(key = "count") { ResultCount(results.size) }
            }
            if (results.isEmpty()) {
                // The callback resets query to the empty string, which brings back the full
                // glossary.
                item(key = NONE) { NoResults(query) { query = "" } }
            } else {
                item(key = "terms") {
                    DharmaCard(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = Space.page, vertical = Space.sm),
                    ) {
                        // Every match is composed inside one lazy item, so the card is not split
                        // per term. The index > 0 check places dividers only between entries.
                        results.forEachIndexed { index, term ->
                            if (index > 0) HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = Space.lg, vertical = Space.md),
                            ) {
                                // With Hindi strings the heading is "termHi · termEn"; any other
                                // language puts the English term first.
                                val head = if (s.language == Language.HI) {
                                    "${term.termHi} · ${term.termEn}"
                                } else {
                                    "${term.termEn} · ${term.termHi}"
                                }
                                Text(
                                    text = head,
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.SemiBold,
                                    color = DharmaTheme.colors.heading,
                                )
                                Text(
                                    text = pick(s.language, term.meaningHi, term.meaningEn),
                                    style = MaterialTheme.typography.bodyMedium,
                                    modifier = Modifier.padding(top = Space.xs),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
