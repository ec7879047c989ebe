/*
 * Lists the given stuti sections in a scrolling column, each expanded only while open equals its
 * key, with taps reported through toggle.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.syroza.app.data.StutiSection

@Composable
private fun StutiScreen(sections: List<StutiSection>, open: String, pad: PaddingValues,
                        toggle: (String) -> Unit) {
    LazyColumn(Modifier.fillMaxSize(), contentPadding = pad) {
        // Keys "s0", "s1"… match the keys StutiToggleAction passes to toggle.
        itemsIndexed(sections) { i, section ->
            StutiSectionView(section, open == "s$i") { toggle("s$i") }
        }
    }
}
