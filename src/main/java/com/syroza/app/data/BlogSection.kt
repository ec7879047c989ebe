package com.syroza.app.data

/** A section with an optional heading and its paragraphs, each given as a pair. */
data class BlogSection(
    val heading: Pair<String?, String?>,
    val paragraphs: Pair<List<String>, List<String>>,
)
