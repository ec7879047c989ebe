package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syroza.app.data.StotraName
import com.syroza.app.ui.components.SectionHeader
import com.syroza.app.ui.theme.LocalReadingStyles
import com.syroza.app.ui.theme.Space

/** A section title with an adjustable gap above it. */
@Composable
fun SectionLabel(text: String, vertical: Dp = Space.sm) {
    SectionHeader(text, top = vertical)
}

/** The always-visible row of a nāmāvalī entry: its number and the name. */
@Composable
fun TapToRevealHeader(name: StotraName) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        name.number?.let { NumberBadge(it) }
        Spacer(Modifier.size(12.dp))
        name.sanskrit?.let {
            Text(it, color = MaterialTheme.colorScheme.onSurface, style = LocalReadingStyles.current.verse)
        }
    }
}
