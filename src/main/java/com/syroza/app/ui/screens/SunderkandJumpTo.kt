package com.syroza.app.ui.screens

import androidx.compose.foundation.lazy.LazyListState

/**
 * Scrolls the Sundarkand list to item [index] + 1.
 */
internal suspend fun SunderkandJumpTo(listState: LazyListState, index: Int) {
    // Offset by one: [index] 0 scrolls to item 1, 4 to 5.
    listState.animateScrollToItem(index + 1)
}
