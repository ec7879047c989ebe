/*
 * Builds a scrolling stotra list: fallback stuti sections, then verses, then names. A row expands
 * only when the single open key equals its own key, and tapping it passes that key to toggle, so
 * the caller decides which row is open.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.syroza.app.data.Stotra
import com.syroza.app.ui.Strings
import com.syroza.app.ui.components.TapToReveal
import com.syroza.app.ui.components.Transliteration

@Composable
private fun StotraScreen(st: Stotra, open: String, pad: PaddingValues,
                         toggle: (String) -> Unit, s: Strings) {
    LazyColumn(Modifier.fillMaxSize(), contentPadding = pad) {
        // Prefixing the index by group (s, v, n) keeps "s0", "v0" and "n0" apart within the one
        // shared open key.
        itemsIndexed(st.stutiFallback) { i, section ->
            StutiSectionView(section, open == "s$i") { toggle("s$i") }
        }
        itemsIndexed(st.text?.verses.orEmpty()) { i, verse ->
            StotraVerseView(verse, open == "v$i", { toggle("v$i") }, st.item.titleHi)
        }
        // A name row is tappable only if its transliteration or meaning is non-blank.
        itemsIndexed(st.text?.names.orEmpty()) { i, n ->
            TapToReveal(
                open = open == "n$i",
                onToggle = { toggle("n$i") },
                enabled = !n.transliteration.isNullOrBlank() || !n.meaning.isNullOrBlank(),
                collapsed = { TapToRevealHeader(n) },
            ) {
                Transliteration(n.transliteration)
                n.meaning?.let { RevealText(s.secMeaning, it) }
            }
        }
    }
}
