package com.syroza.app.ui.screens

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import com.syroza.app.data.ContentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Debounced full-text search: waits 250 ms, then searches for the current query
// on another dispatcher and publishes the hits.
internal suspend fun ProduceStateScope<List<ContentRepository.TextHit>>.searchTextHits(
    repo: ContentRepository,
    query: State<String>,
) {
    delay(250L)
    // query.value is read after the wait, so a query changed meanwhile is the one searched.
    value = withContext(Dispatchers.IO) { repo.searchText(query.value) }
}
