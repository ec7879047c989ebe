package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import com.syroza.app.data.ContentItem
import com.syroza.app.data.ContentRepository
import com.syroza.app.data.pick
import com.syroza.app.ui.LocalDeps
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.Routes
import com.syroza.app.ui.components.DharmaCard
import com.syroza.app.ui.components.LoadContent
import com.syroza.app.ui.components.ScreenScaffold
import com.syroza.app.ui.components.SectionTitle
import com.syroza.app.ui.components.StatusMessage
import com.syroza.app.ui.components.FloatingNavBarSpace
import com.syroza.app.ui.rememberContent
import com.syroza.app.ui.theme.Space

/**
 * The Search tab: every item filtered by title, subtitle and search text, then the lines of the
 * prayers that contain the query, each opening its reader at that line.
 */
@Composable
fun SearchScreen(navigate: (String) -> Unit) {
    val s = LocalStrings.current
    val deps = LocalDeps.current
    var query by rememberSaveable { mutableStateOf("") }
    val queryState = rememberUpdatedState(query)
    val state by rememberContent("all") { repo -> repo.allItems() }
    // Restarted on each change of the query; the search runs once the typing pauses.
    val hits by produceState(emptyList<ContentRepository.TextHit>(), query) { searchTextHits(deps.repository, queryState) }
    val open: (ContentItem) -> Unit = { SearchResultAction(navigate, it)() }

    ScreenScaffold(title = s.navSearch, onBack = null) { pv ->
        LoadContent(state, pv) { all ->
            val items = if (query.isBlank()) emptyList() else all.filter { it.matches(query) }
            val lines = if (query.isBlank()) emptyList() else hits
            LazyColumn(
                contentPadding = PaddingValues(top = pv.calculateTopPadding(), bottom = pv.calculateBottomPadding() + FloatingNavBarSpace),
            ) {
                item(key = "filter") {
                    Box(Modifier.padding(horizontal = Space.page)) { FilterField(query, { query = it }, hint = s.searchPrompt) }
                }
                when {
                    query.isBlank() -> item(key = "tip") { StatusMessage(Icons.Filled.Search, s.searchTip, fill = false) }
                    items.isEmpty() && lines.isEmpty() -> item(key = "none") { NoResults(query) { query = "" } }
                }
                items(
                    items.size,
                    key = SearchItemKey({ it.key }, items),
                    contentType = SearchItemContentType(SearchDefaultContentType, items),
                ) { SearchItemContent(items, open, s)(this, it) }
                if (lines.isNotEmpty()) item(key = "lines") { SectionTitle(s.searchLinesFound) }
                items(lines.size, key = { "line-$it" }) { i ->
                    val hit = lines[i]
                    DharmaCard(
                        Modifier.fillMaxWidth().padding(horizontal = Space.page, vertical = Space.xs),
                        onClick = {
                            // The reader takes the target once and scrolls to that block.
                            deps.settings.jumpTarget = hit.item.key to hit.index
                            navigate(Routes.open(hit.item.kind, hit.item.id))
                        },
                    ) {
                        Column(Modifier.padding(Space.md)) {
                            Text(s.language.pick(hit.item.titleHi, hit.item.titleEn), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.secondary)
                            Text(hit.line, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
        }
    }
}
