package com.syroza.app.ui.screens

import androidx.compose.runtime.x
import androidx.compose.runtime.z
import com.syroza.app.data.ContentRepository

// Debounced full-text search: waits 250 ms, then searches for the current query
// on another dispatcher and publishes the hits.
private suspend fun z<List<ContentRepository.TextHit>>.searchTextHits(
    repo: ContentRepository,
    query: x<String>,
) {
    kotlinx.coroutines.p.b(250L)
    // query.value is read after the wait, so a query changed meanwhile is the one searched.
    value = kotlinx.coroutines.a.e(kotlinx.coroutines.r.b()) { repo.searchText(query.value) }
}
